package com.obsadex.client.net.repository.general;

import com.obsadex.common.conversion.UTF8Converter;

/**
 * Class containing the security parameters for a version.
 */
public final class SecurityParameters
{

  /**
   * Every field holds the UTF-8 bytes of the string given to the constructor, not the string
   * itself.
   */
  private final byte[] defaultEncryptionKeySalt;

  private final byte[] defaultEncryptionKeyPassword;

  private final byte[] customEncryptionKeySalt;

  private final byte[] sharedEncryptionKeySalt;

  private final byte[] sharedEncryptionKeyPassword;

  /**
   * Initializes a new instance of the class.
   * 
   * @param defaultEncryptionKeySalt the default encryption key salt.
   * @param defaultEncryptionKeyPassword the default encryption key password.
   * @param customEncryptionKeySalt the custom encryption key salt.
   * @param sharedEncryptionKeySalt the shared encryption key salt.
   * @param sharedEncryptionKeyPassword the shared encryption key password.
   */
  public SecurityParameters(final String defaultEncryptionKeySalt, final String defaultEncryptionKeyPassword, final String customEncryptionKeySalt, final String sharedEncryptionKeySalt, final String sharedEncryptionKeyPassword) {
    // Each string is converted once, at construction; the getters convert nothing.
    this.defaultEncryptionKeySalt = UTF8Converter.getBytes(defaultEncryptionKeySalt);

    this.defaultEncryptionKeyPassword = UTF8Converter.getBytes(defaultEncryptionKeyPassword);

    // Only a salt is kept for the custom key; this class holds no custom key password.
    this.customEncryptionKeySalt = UTF8Converter.getBytes(customEncryptionKeySalt);

    this.sharedEncryptionKeySalt = UTF8Converter.getBytes(sharedEncryptionKeySalt);

    this.sharedEncryptionKeyPassword = UTF8Converter.getBytes(sharedEncryptionKeyPassword);
  }

  /**
   * Gets the default encryption key salt.
   * 
   * @return the default encryption key salt.
   */
  public byte[] getDefaultEncryptionKeySalt() {
    // The stored array itself is returned, so a caller that writes into it changes what every
    // later caller reads.
    return this.defaultEncryptionKeySalt;
  }

  /**
   * Gets the default encryption key password.
   * 
   * @return the default encryption key password.
   */
  public byte[] getDefaultEncryptionKeyPassword() {
    // The stored array itself is returned, so a caller that writes into it changes this object's
    // password bytes.
    return this.defaultEncryptionKeyPassword;
  }

  /**
   * Gets the custom encryption key salt.
   * 
   * @return the custom encryption key salt.
   */
  public byte[] getCustomEncryptionKeySalt() {
    return this.customEncryptionKeySalt;
  }

  /**
   * Gets the shared encryption key salt.
   * 
   * @return the shared encryption key salt.
   */
  public byte[] getSharedEncryptionKeySalt() {
    return this.sharedEncryptionKeySalt;
  }

  /**
   * Gets the shared encryption key password.
   * 
   * @return the shared encryption key password.
   */
  public byte[] getSharedEncryptionKeyPassword() {
    // The stored array itself is returned, so a caller that writes into it changes this object's
    // password bytes.
    return this.sharedEncryptionKeyPassword;
  }

}

package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.utils.ExceptionTool;

/**
 * Класс, содержит данные об ошибках для передачи в формате JSON.
 * <p>Encoding: UTF-8</p>
 */
public class JsonException {
    /**
     * Поле, содержит тип исключения.
     */
    @Expose
    @SerializedName("ClassName")
    private String className;
    /**
     * Поле, содержит сообщение исключения.
     */
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * Поле, содержит данные об исключении.
     */
    @Expose
    @SerializedName("Data")
    private String data;
    /**
     * Поле, содержит вложенное исключение.
     */
    @Expose
    @SerializedName("InnerException")
    private String innerException;
    /**
     * Поле, содержит ссылку на справку об исключении.
     */
    @Expose
    @SerializedName("HelpURL")
    private String helpURL;
    /**
     * Поле, содержит строковое представление стека исключения.
     */
    @Expose
    @SerializedName("StackTraceString")
    private String stackTraceString;
    /**
     * Поле, содержит удаленный стек исключения.
     */
    @Expose
    @SerializedName("RemoteStackTraceString")
    private String remoteStackTraceString;
    /**
     * No constructor here sets this, so it stays 0.
     */
    @Expose
    @SerializedName("RemoteStackIndex")
    private int remoteStackIndex;
    /**
     * Поле, содержит данные о методе, в котором произошло исключение.
    */
    @Expose
    @SerializedName("ExceptionMethod")
    private String exceptionMethod;
    /**
     * Поле, содержит код HRESULT.
     */
    @Expose
    @SerializedName("HResult")
    private int hResult = -1;
    /**
     * Поле, содержит данные о том, где возникло исключение.
     */
    @Expose
    @SerializedName("Source")
    private String source;


    /**
     * Конструктор исключений. Получает данные об ошибке.
     * @param e
     * @param message
     */
    public JsonException(final Throwable e, final String message) {
        // если ошибка пустая
        if (e == null) {
            // With a null throwable, every field keeps its default, hResult stays -1, and the
            // message argument is dropped as well.
            return;
        }
        // The fully qualified runtime class name, for example "java.io.IOException".
        this.className = e.getClass().getName();
        // An explicit message wins. Otherwise the text comes from ExceptionTool.firstToString
        // applied to e.
        this.message = message == null ? ExceptionTool.firstToString(e) : message;
    }

    /**
     * Конструктор исключений.
     * @param e
     */
    public JsonException(final Throwable e) {
        // Passes a null message, so the text always comes from the throwable.
        this(e, null);
    }

    /**
     * Конструктор исключений.
     */
    public JsonException() {
    }

}

/*
 * Derives a machine identifier as the hex checksum of the local host name followed by a network
 * interface's name, MTU and hardware address. The interface methods go through
 * Java6_NetworkInterface, which calls them by reflection and is skipped when they cannot be looked
 * up. Missing interface data is replaced by the default value, the checksum of empty input. If the
 * local host cannot be resolved, the default value is the identifier. Both results are computed on
 * first request and kept in static fields.
 */
package com.obsadex.common.utils;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.security.ArrayChecksum;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class HardwareId {
	private static final Logger LOGGER = LoggerFactory.getLogger(HardwareId.class.getName());

	/**
	 * Reflective wrapper around the NetworkInterface held in obj; set swaps the target so one
	 * wrapper can walk many interfaces.
	 */
	private static final class Java6_NetworkInterface{
		private Object obj;

		public static final class Clazz extends AClass{
			public static final Clazz INSTANCE = AClass.create(Clazz.class);
			private static final Method IS_LOOPBACK = INSTANCE.getMethod("isLoopback");
			private static final Method GET_MTU = INSTANCE.getMethod("getMTU");
			private static final Method GET_HARDWARE_ADDRESS = INSTANCE.getMethod("getHardwareAddress");

			@Override
			protected String getName() {
				return "java.net.NetworkInterface";
			}
		}

		/**
		 * Holder class, so the method lookups are checked once, on the first isSupported call. A
		 * null lookup or any throw makes support false.
		 */
		private static final class Supported{
			private static final boolean IS_SUPPORTED = isSupported();

			private static boolean isSupported(){
				try{
					return Clazz.INSTANCE != null
					&& Clazz.IS_LOOPBACK != null
					&& Clazz.GET_MTU != null
					&& Clazz.GET_HARDWARE_ADDRESS != null;
				}
				catch (final Throwable e){
					return false;
				}
			}
		}

		public static boolean isSupported(){
			return Supported.IS_SUPPORTED;
		}

		public Java6_NetworkInterface(final Object obj){
			this.obj = obj;
		}

		public Java6_NetworkInterface set(final Object obj){
			this.obj = obj;
			return this;
		}
		
		public Object get(){
			return obj;
		}

		/**
		 * RuntimeExceptions pass through; any other failure becomes a SocketException carrying its
		 * first-line text.
		 */
		public boolean isLoopback() throws SocketException{
			try {
				return (boolean)Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_LOOPBACK);
			}
			catch (final Throwable e){
				if (e instanceof RuntimeException){
					throw (RuntimeException)e;
				}
	            throw new SocketException(ExceptionTool.firstToString(e));
			}
		}

		public int getMTU() throws SocketException{
			try {
				return (int)Clazz.INSTANCE.invokeMethod(obj, Clazz.GET_MTU);
			}
			catch (final Throwable e){
				if (e instanceof RuntimeException){
					throw (RuntimeException)e;
				}
	            throw new SocketException(ExceptionTool.firstToString(e));
			}
		}

		public byte[] getHardwareAddress() throws SocketException{
			try {
				return (byte[])Clazz.INSTANCE.invokeMethod(obj, Clazz.GET_HARDWARE_ADDRESS);
			}
			catch (final Throwable e){
				if (e instanceof RuntimeException){
					throw (RuntimeException)e;
				}
	            throw new SocketException(ExceptionTool.firstToString(e));
			}
		}
	}

	/**
	 * Takes the interface bound to the address. Failing that, it takes the first non-loopback
	 * interface, or simply the first one when the wrapper is unsupported. If every interface is
	 * loopback, the loop stops on the last one and the following check rejects it, returning null.
	 */
	private static NetworkInterface getNI(final InetAddress inetAddress){
		if (inetAddress == null){
			return null;
		}
		try{
			NetworkInterface ni = NetworkInterface.getByInetAddress(inetAddress);
			if (ni != null){
				return ni;
			}
			try{
				final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
				if (nis.hasMoreElements() == false){
					return null;
				}
				try{
					final Java6_NetworkInterface java6NI = Java6_NetworkInterface.isSupported() ? new Java6_NetworkInterface(null) : null;
					while (nis.hasMoreElements() == true){
						ni = nis.nextElement();
						if (java6NI == null || java6NI.set(ni).isLoopback() == false){
							break;
						}
					}
					if (ni == null || (java6NI != null && java6NI.set(ni).isLoopback() == true)){
						return null;
					}
					return ni;
				}
				catch (final Throwable e){
					LOGGER.error("NI ERROR: {}", ExceptionTool.firstToString(e));
					// An error mid-loop returns whichever interface was current, possibly null.
					return ni;
				}
			}
			catch (final Throwable e){
				LOGGER.error("NO NI: {}", ExceptionTool.firstToString(e));
				return null;
			}
		}
		catch (final Throwable e){
			LOGGER.error("NO NI: {}", ExceptionTool.firstToString(e));
			return null;
		}
	}

	/**
	 * Joins name, MTU and the hardware address bytes read as UTF-8 text, each missing part as
	 * empty; eth0 with MTU 1500 gives "eth01500" plus the address text. Parts read before an error
	 * are kept, and all three empty gives null.
	 */
	private static String getDataFromNI(final NetworkInterface ni){
		if (ni == null){
			return null;
		}
		String name = null;
		String mtu = null;
		String hardwareAddress = null;
		try{
			final Java6_NetworkInterface java6NI = Java6_NetworkInterface.isSupported() ? new Java6_NetworkInterface(ni) : null;
			name = ni.getName();
			mtu = java6NI == null ? null : String.valueOf(java6NI.getMTU());
			hardwareAddress = java6NI == null ? null : UTF8Converter.getString(java6NI.getHardwareAddress());
			if (name == null){
				name = "";
			}
			if (mtu == null){
				mtu = "";
			}
			if (hardwareAddress == null){
				hardwareAddress = "";
			}
		}
		catch (final Throwable e){
			LOGGER.error("NI DATA ERROR: {}", ExceptionTool.firstToString(e));
			if (name == null){
				name = "";
			}
			if (mtu == null){
				mtu = "";
			}
			if (hardwareAddress == null){
				hardwareAddress = "";
			}
		}
		finally{
			if (name == null){
				name = "";
			}
			if (mtu == null){
				mtu = "";
			}
			if (hardwareAddress == null){
				hardwareAddress = "";
			}
		}
		if (name.length() == 0 && mtu.length() == 0 && hardwareAddress.length() == 0){
			return null;
		}
		return name + mtu + hardwareAddress;
	}

	private static String calculateCurrentMachine(){
		try{
			final InetAddress localHost = InetAddress.getLocalHost();
			final NetworkInterface ni = getNI(localHost);
			final String data = getDataFromNI(ni);
			// The default value stands in for missing interface data, so the host name alone still
			// varies the checksum.
			return HexConverter.getHexString(ArrayChecksum.calculate(UTF8Converter.getBytes(localHost.getHostName() + (data == null ? getDefaultValue() : data))));
		}
		catch (final Throwable e){
			LOGGER.error("NO LOCAL HOST (USE HW DEFAULT): {}", ExceptionTool.firstToString(e));
			return getDefaultValue();
		}
	}

	private static String calculateDefaultValue(){
		return HexConverter.getHexString(ArrayChecksum.calculate(new byte[0]));
	}

	/**
	 * Filled on first call and reused afterwards.
	 */
	private static String CURRENT_MACHINE = null;
	public static String getCurrentMachine(){
		if (CURRENT_MACHINE == null){
			CURRENT_MACHINE = calculateCurrentMachine();
		}
		return CURRENT_MACHINE;
	}

	private static String DEFAULT_VALUE = null;
	public static String getDefaultValue(){
		if (DEFAULT_VALUE == null){
			DEFAULT_VALUE = calculateDefaultValue();
		}
		return DEFAULT_VALUE;
	}

	private String value;

	public HardwareId(final String value){
		this.value = value;
	}

	/**
	 * A null value reads back as the default.
	 */
	public String getValue(){
		if (value == null){
			return getDefaultValue();
		}
		return value;
	}
}

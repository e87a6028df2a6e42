package pizza.mobile;

import java.net.NetworkInterface;
import java.util.Collections;

public class Utilsrete {

	/**
	 * MAC address of the named interface ("wlan0", "eth0") as "AA:BB:CC:DD:EE:FF", or "" when
	 * the interface or its address is absent.
	 */
	public static String getMACAddress(String interfaceName) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) {
					continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++) {
					if (idx > 0) {
						buf.append(':');
					}
					buf.append(String.format("%02X", mac[idx]));
				}
				return buf.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}
}

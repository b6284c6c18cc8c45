// Replacement for the VPN library's application-wide state: whether a tunnel is marked connected.
package de.blinkt.openvpn.core;

public class App {
    public static boolean connected;
}

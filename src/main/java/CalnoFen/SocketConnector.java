/*
 * Keeps a local and remote host pair and opens TCP sockets between them. setAddresses classifies
 * each host as an IPv4 or IPv6 literal and sets the configured and useIpv6 flags, while reset
 * clears them. connect rewrites the same flags, and its remote host is set only by setAddresses.
 */
package CalnoFen;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

class SocketConnector {

  /**
   * Connect timeout in milliseconds passed to Socket.connect.
   */
  private int timeoutMillis = 300;
  private boolean configured = false;
  private boolean useIpv6 = false;
  private String localHost = "";
  private String remoteHost = "";

  public boolean isConfigured() {
    return configured;
  }

  public void setConfigured(boolean configured) {
    this.configured = configured;
  }

  public boolean isUseIpv6() {
    return useIpv6;
  }

  public void setUseIpv6(boolean useIpv6) {
    this.useIpv6 = useIpv6;
  }

  public void setAddresses(String localHost, String remoteHost) {

    // Repeating the same pair leaves the flags as they are, even if connect has changed them
    // since.
    if ((this.localHost.equals(localHost)) && (this.remoteHost.equals(remoteHost))) {
      return;
    }

    this.localHost = localHost;
    this.remoteHost = remoteHost;

    // An empty local host means no local bind address was given.
    boolean anyw = (localHost.length() == 0);
    boolean localIsIpv4 = isIpv4Address(localHost);
    boolean localIsIpv6 = isIpv6Address(localHost);
    boolean remoteIsIpv4 = isIpv4Address(remoteHost);
    boolean remoteIsIpv6 = isIpv6Address(remoteHost);

    if (anyw && (remoteIsIpv4 || remoteIsIpv6)) {
      this.configured = true;
      this.useIpv6 = remoteIsIpv6;
    } else if (!anyw && (localIsIpv4 || localIsIpv6 || remoteIsIpv4 || remoteIsIpv6)) {
      this.configured = true;
      this.useIpv6 = localIsIpv6 && remoteIsIpv6;
    } else {
      this.configured = false;
      this.useIpv6 = true;
    }
  }

  public void reset() {
    this.configured = false;
    this.useIpv6 = false;
    this.localHost = "";
    this.remoteHost = "";
  }

  /**
   * Connects to the server.
   */
  public Socket connect(int localPort, int port, boolean lingerOnCancel, boolean disableProxies) {

    InetAddress localAddress = null;
    InetAddress remoteAddress = null;
    Socket s = null;

    try {
      
      if (!StringUtils.isEmpty(this.localHost)) {
        localAddress = AddressResolver.resolve(this.localHost, true);
      }

      remoteAddress = AddressResolver.resolve(this.remoteHost, true);

      // A nonzero local port with no local host still needs a bind address, so the first address
      // of the local host name whose class (IPv4 or IPv6) matches the remote one is chosen.
      if ((localAddress == null) && (localPort != 0)) {
        //
        // Use the local host name.
        //
        String hostName;
        if (remoteAddress.isLoopbackAddress()) {
          hostName = "localhost";
        } else {
          hostName = InetAddress.getLocalHost().getHostName();
        }
        InetAddress[] localAddresses = InetAddress.getAllByName(hostName);
        for (int i = 0; i < localAddresses.length; ++i) {
          if (localAddresses[i].getClass() == remoteAddress.getClass()) {
            localAddress = localAddresses[i];
            break;
          }
        }
        if (localAddress == null) {
          throw new EdiParseException(1118, "Failed to get a local address for socket");
        }
      }

      s = disableProxies ? new Socket(Proxy.NO_PROXY) : new Socket();

      if (lingerOnCancel) {
        s.setReuseAddress(true);
      } 

      //
      // Bind to local address
      //
      if (localAddress != null) {
        s.bind(new InetSocketAddress(localAddress, localPort)); 
      }

      s.connect(new InetSocketAddress(remoteAddress, port), timeoutMillis);

      // On success both flags are set true, whatever address family was used.
      this.useIpv6 = true;
      this.configured = true;
      return s;

    } catch (Exception ex) {
      // Any failure closes the partly built socket, clears useIpv6 and is reported as a null
      // return rather than an exception.
      if (s != null) {
        try {
          s.close();
        } catch (Exception closeEx) {
          // ignore
        }
      }
      this.useIpv6 = false;
      return null;
    }
  }

  private boolean isIpv4Address(String address) {
    String[] octets = ByteStrings.splitString(address, ".", false, true);
    if (octets.length != 4) {
      return false;
    }
    for (int i = 0; i < octets.length; ++i) {
      try {
        long value = ByteStrings.parseDecimal(octets[i]);
        if ((value < 0) || (value > 255)) {
          return false;
        }
      } catch (Exception ex) {
        return false;
      }
    }
    return true;
  }

  /**
   * Passes text that contains a colon and holds only ASCII letters, digits, colons and percent
   * signs, such as "fe80::1%eth0".
   */
  private boolean isIpv6Address(String address) {
    boolean valid = true;
    if (StringUtils.isEmpty(address)) {
      valid = false;
    } else if (address.contains(":")) {
      for (int i = 0; i < address.length(); ++i) {
        char c = address.charAt(i);
        if (!((c >= '0') && (c <= '9'))
          && !((c >= 'a') && (c <= 'z'))
          && !((c >= 'A') && (c <= 'Z'))
          && (c != ':')
          && (c != '%')) {
          valid = false;
          break;
        }
      }
    } else {
      valid = false;
    }
    return valid;
  }
}

/*
 * Wraps an SSLSocketFactory so that every socket it creates is first built by the delegate and
 * then restricted to a chosen cipher list and set of TLS versions. Each createSocket overload runs
 * the same sequence: delegate, cast to SSLSocket, configureSocket, return. selectProtocols turns
 * version bit flags into protocol names through the parallel TlsProtocols arrays, keeping only the
 * names the socket supports.
 */
package CalnoFen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {
 	
	/**
	 * Holds the wrapped factory that builds each socket before this class configures it.
	 */
	private SSLSocketFactory delegate = null;
    private String[] cipherSuites = null;
    private int tlsVersions = 0;
    
    /**
     * Wraps a socket factory delegate and applies the given cipher suite list (separated by ';', "*" for all)
     * and TLS version flags to every socket it creates. A null delegate means the default SSL socket factory.
     */
    public TlsSocketFactory(String cipherList, int versions, SSLSocketFactory socketFactoryDelegate){

        if(socketFactoryDelegate==null){
            delegate = (SSLSocketFactory)SSLSocketFactory.getDefault();
        }else{
            delegate = socketFactoryDelegate;
        }

        // A null, empty or * list leaves cipherSuites null, so sockets keep the delegate's enabled
        // suites.
        if((cipherList != null ) && (cipherList.length() > 0) && !cipherList.equalsIgnoreCase("*")){
            cipherSuites = cipherList.split(";");
        }

        tlsVersions = versions;

    } // TlsSocketFactory()

    /**
     * Uses the default factory with no cipher or version restriction.
     */
    public TlsSocketFactory(){
        this(null, 0, null);
    } // TlsSocketFactory()

    /**
     * Example: if the flags at indexes 0 and 2 are set and the socket supports only the name at
     * index 2, the result holds only that name; the order follows TlsProtocols, not the socket's
     * list.
     */
    public static String[] selectProtocols(int tlsVersions, String[] supportedProtocols){
        Vector enabledProtocols = new Vector();
        StringBuilder protocolList = new StringBuilder();

        for(int i = 0; i < TlsProtocols.versionFlags.length; i++){
            if((tlsVersions & TlsProtocols.versionFlags[i]) != 0){
                // The list length before the inner scan shows whether this requested version
                // matched a supported name.
                int orig = protocolList.length();
                for(int j = 0; j < supportedProtocols.length; j++){
                    if(TlsProtocols.versionNames[i].equals(supportedProtocols[j])){
                        enabledProtocols.addElement(TlsProtocols.versionNames[i]);
                        protocolList.append((protocolList.length() > 0) ? "; " + TlsProtocols.versionNames[i] : TlsProtocols.versionNames[i]);
                        break;
                    }
                }

                // The requested protocol is not supported here; it is skipped.
                if(orig == protocolList.length()){
                }
            }
        }

        // Throws when no requested version is supported, so the socket is not left with its
        // default protocols.
        if(protocolList.length() == 0){
            Exception e = new Exception("The specified TLS versions are not supported in this runtime environment.");
            throw new AsnException(e);
        }

        return (String[])enabledProtocols.toArray(new String[enabledProtocols.size()]);
    } // selectProtocols()

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the delegate's defaults, not the configured cipherSuites list.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    private void configureSocket(SSLSocket socket){
        // The cipher suites are applied before the protocols.
        if(cipherSuites != null && cipherSuites.length > 0){
            socket.setEnabledCipherSuites(cipherSuites);
        }

        // Zero flags leave the socket's enabled protocols unchanged.
        if(tlsVersions != 0){
            String protocols[] = selectProtocols(tlsVersions, socket.getSupportedProtocols());
            if(protocols != null && protocols.length > 0){
                socket.setEnabledProtocols(protocols);
            }
        }

    } // configureSocket()

    @Override
    public Socket createSocket(Socket arg0, String arg1, int arg2, boolean arg3) throws IOException {
        // A delegate that returns a socket that is not an SSLSocket fails here with
        // ClassCastException.
        SSLSocket socket = (SSLSocket)delegate.createSocket(arg0, arg1, arg2, arg3);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String arg0, int arg1) throws IOException, UnknownHostException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(arg0, arg1);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String arg0, int arg1, InetAddress arg2, int arg3) throws IOException, UnknownHostException {
    	SSLSocket socket = (SSLSocket)delegate.createSocket(arg0, arg1, arg2, arg3);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress arg0, int arg1) throws IOException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(arg0, arg1);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress arg0, int arg1, InetAddress arg2, int arg3) throws IOException {
        SSLSocket socket = (SSLSocket)delegate.createSocket(arg0, arg1, arg2, arg3);
        configureSocket(socket);
        return socket;
    }

}

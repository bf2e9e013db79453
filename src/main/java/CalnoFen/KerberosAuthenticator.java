package CalnoFen;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

/**
 * Gets a Kerberos authentication token from user credentials; the token exchange is done by the subclass.
 */
abstract class KerberosAuthenticator
{
    /**
     * The SPNEGO mechanism object identifier.
     */
    private static Oid SPNEGO_OID = null;

    /**
     * The Kerberos V5 mechanism object identifier.
     */
    private static Oid KERBEROS_V5_OID = null;

    private LoginContext loginContext = null;

    private GSSContext securityContext = null;

    private byte[] inputToken = null;

    private byte[] outputToken = null;

    static
    {
        SPNEGO_OID = null;
        KERBEROS_V5_OID = null;
        try
        {
            SPNEGO_OID = new Oid("1.3.6.1.5.5.2");
            KERBEROS_V5_OID = new Oid("1.2.840.113554.1.2.2");
        }
        catch (GSSException ex)
        {
            // Cannot initialize Kerberos object identifiers.
        }
    }

    /**
     * @return The SPNEGO mechanism object identifier.
     */
    public Oid getSpnegoOid()
    {
        return SPNEGO_OID;
    }

    /**
     * @return The Kerberos V5 mechanism object identifier.
     */
    public Oid getKerberosOid()
    {
        return KERBEROS_V5_OID;
    }

    /**
     * Sends the given token to the server and returns the server's answer.
     * 
     * @param token Token produced by the security context.
     * @return The server's token, or null to stop the exchange.
     */
    public abstract byte[] handleToken(byte[] token);

    /**
     * Gets the data to sign once the context is established.
     * 
     * @return Data to sign, or null if nothing is to be signed.
     */
    public byte[] getResponseToken()
    {
        return null;
    }

    /**
     * Receives the signature of the data returned by {@link #getResponseToken()}.
     * 
     * @param token The signature made with the established context.
     */
    public void onToken(byte[] token)
    {
    }

    /**
     * Receives the source principal name of the established context.
     * 
     * @param value Source principal name.
     */
    public void setDomain(String value)
    {
    }

    /**
     * Useful for debugging, etc.
     * 
     * @param value Log data.
     */
    public abstract void log(String value);

    /**
     * Logs in with the passed credentials and establishes a Kerberos security context.
     * 
     * @param auth Authenticator that exchanges the tokens.
     * @param userName User name to login.
     * @param domain User domain name to login.
     * @param password User password to login.
     * @param spn Service principal name.
     * @param configKey Semicolon-separated key=value options for the Kerberos login module.
     * @param realm The name of the Realm in which to authenticate.
     * @param kdc The name of the Key Distribution Center in which to authenticate.
     * @param autoSet Derive realm and KDC when no Kerberos configuration is available.
     */
    public static void getKerberosToken(KerberosAuthenticator auth, String userName, String domain, String password, String spn, final String configKey, String realm, String kdc, boolean autoSet)
    {
        StringBuffer log = new StringBuffer();
        log.append("Starting get Kerberos authentication token.").append("\r\n");
        log.append("Parameters:").append("\r\n");
        log.append("\tname=\"").append(userName).append("\", domain=\"").append(domain).append("\"");
        log.append(", password(len)=\"").append((password == null) ? "null" : "" + password.length()).append("\"");
        log.append(", spn=\"").append(spn).append("\", options=\"").append(configKey).append("\"");
        log.append(", realm=\"").append(realm).append("\", kdc=\"").append(kdc).append("\"");
        log.append(", autoSet=\"").append(autoSet).append("\"");
        auth.log(log.toString());

        String curRealm = System.getProperty("java.security.krb5.realm");
        boolean isRealmSet = false;
        String curKey = System.getProperty("java.security.krb5.kdc");
        boolean isKeySet = false;

        // JAAS login.
        try
        {
            final String fullUserName = toUserPrincipal(userName);
            auth.log("UserName: " + fullUserName);

            final HashMap<String, String> options = new HashMap<String, String>();
            String[] optionList = ByteStrings.splitString(configKey, ";", true, false);
            String[] keyVal = null;
            for (int i = 0; i < optionList.length; i++)
            {
                keyVal = ByteStrings.splitString(optionList[i], "=", true, false);
                if (keyVal.length >= 2)
                    options.put(keyVal[0], keyVal[1]);
            }

            // Log the configured realm and KDC; if no Kerberos configuration
            // is available, derive them from the user and SPN when autoSet is on.
            try
            {
                // sun.security.krb5.Config is not exported by the JDK; reached by reflection
                final Class<?> configClass = Class.forName("sun.security.krb5.Config");
                final Object config = configClass.getMethod("getInstance").invoke(null);
                final Object defaultRealm = configClass.getMethod("getDefaultRealm").invoke(config);
                auth.log("Realm(config): " + defaultRealm);
                auth.log("KDC(config): " + configClass.getMethod("getKDCList", String.class).invoke(config, defaultRealm));
            }
            catch (Throwable ignored)
            {
                if (autoSet)
                {
                    if (StringUtils.isEmpty(realm))
                    {
                        if (StringUtils.isEmpty(domain))
                        {
                            final int sep = fullUserName.lastIndexOf("@");
                            if (sep >= 0)
                                realm = fullUserName.substring(sep + 1);
                        }
                        else
                        {
                            realm = domain;
                        }
                    }

                    if (StringUtils.isEmpty(kdc))
                    {
                        int sep = spn.lastIndexOf("/");
                        if (sep < 0)
                            sep = spn.lastIndexOf("@");
                        if (sep >= 0)
                            kdc = spn.substring(sep + 1);
                    }
                }
            }

            if (!StringUtils.isEmpty(realm))
            {
                isRealmSet = true;
                System.setProperty("java.security.krb5.realm", realm);
                auth.log("Realm: " + realm);
            }
            if (!StringUtils.isEmpty(kdc))
            {
                isKeySet = true;
                System.setProperty("java.security.krb5.kdc", kdc);
                auth.log("KDC: " + kdc);
            }

            // Start the JAAS login.
            if (log != null)
                log.append("Starting login.").append("\r\n");
            LoginContext lc = new LoginContext(KerberosAuthenticator.class.getName(), null,
                new CallbackHandler()
            {
                public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
                {
                    for (int i = 0; i < callbacks.length; i++)
                    {
                        if ((callbacks[i] instanceof NameCallback) &&
                                !StringUtils.isEmpty(fullUserName))
                            ((NameCallback)callbacks[i]).setName(fullUserName);
                        else if (callbacks[i] instanceof PasswordCallback)
                            ((PasswordCallback)callbacks[i]).setPassword(password.toCharArray());
                    }
                }
            },
            new javax.security.auth.login.Configuration()
            {
                public AppConfigurationEntry[] getAppConfigurationEntry(String name)
                {
                    // Create an application configuration entry.
                    AppConfigurationEntry aconfigEntry = new AppConfigurationEntry(
                        "com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                        // Options.
                        options);
                    return new AppConfigurationEntry[]
                    {
                        aconfigEntry
                    };
                }

                public void refresh()
                {
                }
            });

            lc.login();
            final Subject subject = lc.getSubject();
            auth.log("Finished login.");
            auth.log("Starting get security context.");
            auth.log("SPN: " + toServicePrincipal(spn));

            GSSManager manager = GSSManager.getInstance();

            // Create a GSSName out of the server/service principal name.
            GSSName serverName = manager.createName(toServicePrincipal(spn),
                GSSName.NT_HOSTBASED_SERVICE, auth.getSpnegoOid());

            // Use the Kerberos mech oid to establish a GSSContext.
            GSSContext context = manager.createContext(serverName,
                auth.getKerberosOid(),
                null,
                GSSContext.DEFAULT_LIFETIME);
            try
            {
                Subject.doAs(subject, new java.security.PrivilegedAction()
                {
                    public Object run()
                    {
                        try
                        {
                            byte[] token = new byte[0];
                            context.requestMutualAuth(true);
                            context.requestConf(true);
                            context.requestInteg(true);
                            context.requestReplayDet(true);
                            context.requestSequenceDet(true);
                            while (token != null && !context.isEstablished())
                            {
                                token = auth.handleToken(context.initSecContext(token, 0, token.length));
                            }

                            if (context.isEstablished())
                            {
                                auth.setDomain(context.getSrcName().toString());
                                byte[] rspToken = auth.getResponseToken();
                                if (rspToken != null)
                                {
                                    auth.onToken(context.getMIC(rspToken, 0, rspToken.length, new MessageProp(0, true)));
                                }
                            }
                        }
                        catch (GSSException exc)
                        {
                            // Process the exception.
                            throw new RuntimeException(exc);
                        }
                        return null;
                    }
                });
            }
            finally
            {
                context.dispose();
            }

            auth.log("Finished get security context.");
        }
        catch (Throwable ex)
        {
            auth.log("ERROR: " + ex.getMessage());
            throw new AsnException(ex, 0, "Cannot get Kerberos authentication token.");
        }
        finally
        {
            auth.log("Finished get Kerberos authentication token.");

            if (isRealmSet)
            {
                if (curRealm != null)
                    System.setProperty("java.security.krb5.realm", curRealm);
                else
                    System.clearProperty("java.security.krb5.realm");
            }
            if (isKeySet)
            {
                if (curKey != null)
                    System.setProperty("java.security.krb5.kdc", curKey);
                else
                    System.clearProperty("java.security.krb5.kdc");
            }
        }
    }

    private static String toServicePrincipal(String spn)
    {
        if (StringUtils.isEmpty(spn))
            return spn;
        if (!spn.contains("@") &&
                spn.contains("/"))
            return spn.replace('/', '@');
        return spn;
    }

    private static String toUserPrincipal(String userName)
    {
        if (StringUtils.isEmpty(userName))
            return userName;
        if (!userName.contains("@") &&
                userName.contains("/"))
        {
            // "host/user" becomes "user@host", with ".COM" added to a host without a dot.
            int sep = userName.indexOf("/");
            String hostName = userName.substring(0, sep);
            String uName = userName.substring(sep + 1);
            if (!hostName.contains("."))
                hostName += ".COM";
            return uName + "@" + hostName;
        }
        return userName;
    }

}

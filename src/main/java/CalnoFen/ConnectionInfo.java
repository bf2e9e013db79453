/*
 * Plain holder of connection settings: an enabled flag plus URL, user name, password and token.
 * User name and password come only through the two-argument constructor.
 */
package CalnoFen;

class ConnectionInfo
   {
       private boolean enabled;

       public boolean getEnabled() {
           return enabled;
       }

       public void setEnabled(boolean enabled) {
           this.enabled = enabled;
       }

       public void setUrl(String url) {
           this.url = url;
      }

       public void setToken(String token) {
           this.token = token;
       }

       private String url;
       private String userName;
       private String password;
       private String token;

       public ConnectionInfo(){ };

       public ConnectionInfo(String un,String pw) {
           userName = un;
           password = pw;
       }
   }

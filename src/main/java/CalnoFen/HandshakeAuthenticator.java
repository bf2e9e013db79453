package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

final class HandshakeAuthenticator {
   private AuthState state;
   private byte[] scramble;
   private ClientInfo clientInfo = new ClientInfo();
   private LoginFailureListener loginListener;
   private ConnectionLogger logger;
   private final String sessionId;
   private final ServerConfig server;
   private final SessionRegistry sessions;
   private boolean aborted = false;

   public HandshakeAuthenticator(String sessionId, ServerConfig server, SessionRegistry sessions) {
      this.sessionId = sessionId;
      this.server = server;
      this.sessions = sessions;
   }

   public void setLogger(ConnectionLogger logger) {
      this.logger = logger;
   }

   public void setLoginListener(LoginFailureListener listener) {
      this.loginListener = listener;
   }

   private static byte[] buildHandshakeResponse(byte sequence, int connectionId, byte[] seedPart1, byte[] seedPart2, boolean supportsTransactions, boolean supportsSsl) throws Exception {
      PacketWriter writer = new PacketWriter();
      writer.writeByte(10);
      PacketFactory.writeNullTerminatedString(writer, ServerVariables.SERVER_VERSION, MySqlCharset.DEFAULT);
      writer.writeInt(connectionId);
      writer.writeBytes(seedPart1);
      writer.writeByte(0);
      // server capability flags; the low and high halves are written separately
      int capabilities = 565768;
      if(supportsTransactions) {
         capabilities |= 8192;
      }

      if(supportsSsl) {
         capabilities |= 2048;
      }

      writer.writeShort(capabilities & '\uffff');
      writer.writeByte(33);
      writer.writeShort(2);
      writer.writeShort(capabilities >>> 16 & '\uffff');
      writer.writeByte(21);
      writer.writeBytes(new byte[10]);
      writer.writeBytes(seedPart2);
      writer.writeByte(0);
      PacketFactory.writeNullTerminatedString(writer, "mysql_native_password", MySqlCharset.DEFAULT);
      byte[] packet = PacketFactory.buildPacket(writer, sequence);
      return packet;
   }

   public byte[] createHandshakePacket(int sequence, int connectionId, boolean supportsTransactions, boolean supportsSsl) throws Exception {
      byte[] seedPart1 = PacketFactory.generateSeedPart1();
      byte[] seedPart2 = PacketFactory.generateSeedPart2();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write(seedPart1);
      stream.write(seedPart2);
      this.scramble = stream.toByteArray();
      byte[] packet = buildHandshakeResponse((byte)sequence, connectionId, seedPart1, seedPart2, supportsTransactions, supportsSsl);
      this.state = AuthState.SentScramble;
      return packet;
   }

   private byte[] completeAuthentication(byte sequence, String clearPassword, byte[] authResponse) {
      if(this.server.providerResolver != null) {
         DataProvider[] providers = new DataProvider[1];
         this.server.providerResolver.resolve(this.sessionId, this.clientInfo.user, null, new boolean[]{false}, new StringBuilder(), providers, new HashMap<String, String>());
         this.server.dataProvider = providers[0];
         this.server.userStore = this.sessions.getSession(this.sessionId).getUserStore();
      }

      if(this.checkPassword(this.clientInfo.user, clearPassword, authResponse, this.scramble)) {
         this.logger.log(2, this.sessionId, MessageCatalog.format("User {0} connected from {1}:{2}.", this.clientInfo.user, this.sessions.getRemoteHost((Object)this.sessionId), "" + this.sessions.getRemotePort((Object)this.sessionId)));
         if((this.clientInfo.capabilities & 512) == 0) {
            return PacketFactory.errorPacket(PacketHeader.next(sequence), ErrorCode.CONNECTION_LOST.withMessage("The protocol version must greater than 4.1."), MySqlCharset.DEFAULT);
         } else {
            this.state = AuthState.Authenticated;
            return PacketFactory.okPacket(PacketHeader.next(sequence), 0, 0, 0, "", false, MySqlCharset.DEFAULT);
         }
      } else {
         String message = MessageCatalog.format("Access denied for user \'{0}\'@\'{1}\'. {2}", this.clientInfo.user, this.sessions.getRemoteHost((Object)this.sessionId), "Invalid username or password.");
         this.logger.log(0, this.sessionId, message);
         this.sessions.recordFailedLogin(this.sessions.getRemoteHost((Object)this.sessionId));
         if(this.loginListener != null) {
            this.loginListener.onLoginFailed("MySQL", this.clientInfo.user);
         }

         ErrorCode error = ErrorCode.ACCESS_DENIED.withMessage(message);
         return PacketFactory.errorPacket(PacketHeader.next(sequence), error, MySqlCharset.DEFAULT);
      }
   }

   public byte[] handleAuthSwitchResponse(byte[] packet) {
      PacketReader reader = new PacketReader(packet);
      byte sequence = 0;

      byte[] authResponse;
      try {
         int length = reader.readPacketLength();
         sequence = (byte)reader.readUnsignedByte();
         authResponse = reader.readBytes(length);
      } catch (IOException e) {
         this.logger.log(0, this.sessionId, "Invalid authentication switch request packet");
         return PacketFactory.errorPacket(PacketHeader.next(sequence), ErrorCode.CONNECTION_LOST.withMessage("Invalid authentication switch request packet"), MySqlCharset.DEFAULT);
      }

      return this.completeAuthentication(sequence, null, authResponse);
   }

   public byte[] handleHandshakeResponse(byte[] packet, ServerVariables variables, SslUpgrader sslUpgrader) {
      PacketReader reader = new PacketReader(packet);
      byte sequence = 0;
      String clearPassword = null;
      byte[] authResponse;

      try {
         reader.readPacketLength();
         sequence = (byte)reader.readUnsignedByte();
         this.clientInfo.capabilities = reader.readInt();
         // the client asked for SSL: the connection is handed over to the upgrade
         if(!reader.hasMore() && (this.clientInfo.capabilities & 2048) > 0) {
            sslUpgrader.upgrade();
            this.aborted = true;
            return null;
         }

         int maxPacket = variables.getInt(ServerVariables.MAX_ALLOWED_PACKET, PacketFactory.maxAllowedPacket);
         int clientMaxPacket = reader.readInt();
         this.logger.log(2, this.sessionId, MessageCatalog.format("The client max packet size is {0}.", new Object[]{Integer.valueOf(clientMaxPacket)}));
         int packetSize = Math.min(Math.max(0, clientMaxPacket), maxPacket);
         variables.set(ServerVariables.MAX_ALLOWED_PACKET, "" + packetSize);
         int charsetId = reader.readUnsignedByte();
         MySqlCharset charset = MySqlCharset.forId(charsetId);
         if(charset == null) {
            String message = MessageCatalog.format("The Charset {0} is not supported", new Object[]{Integer.valueOf(charsetId)});
            this.logger.log(0, this.sessionId, message);
            return PacketFactory.errorPacket(PacketHeader.next(sequence), ErrorCode.CONNECTION_LOST.withMessage(message), MySqlCharset.DEFAULT);
         }

         variables.set(ServerVariables.CHARACTER_SET_CLIENT, charset.getName());
         variables.set(ServerVariables.CHARACTER_SET_RESULTS, charset.getName());
         reader.readBytes(23);
         if(!reader.hasMore() && (this.clientInfo.capabilities & 2048) > 0) {
            sslUpgrader.upgrade();
            this.aborted = true;
            return null;
         }

         this.clientInfo.user = PacketFactory.readNullTerminatedString(reader, charset.getJavaName(), charset.getCharset());
         authResponse = reader.readBytes((int)PacketFactory.readLengthEncodedInt(reader));
         if((this.clientInfo.capabilities & 8) > 0) {
            this.clientInfo.database = PacketFactory.readNullTerminatedString(reader, charset.getJavaName(), charset.getCharset());
         }

         this.clientInfo.pluginName = PacketFactory.readNullTerminatedString(reader, charset.getJavaName(), charset.getCharset());
         if(PacketFactory.isCachingSha2Password(this.clientInfo.pluginName)) {
            this.state = AuthState.AuthSwitch;
            this.clientInfo.pluginName = "mysql_native_password";
            return PacketFactory.authSwitchRequestPacket(PacketHeader.next(sequence), this.scramble, this.clientInfo.pluginName);
         }

         if(authResponse != null && this.clientInfo.pluginName != null && StringUtils.equalsIgnoreCase("mysql_clear_password", this.clientInfo.pluginName)) {
            // the auth response itself is the password, zero-terminated (mysql_clear_password)
            clearPassword = PacketFactory.readNullTerminatedString(new PacketReader(authResponse), charset.getJavaName(), charset.getCharset());
         }
      } catch (Exception e) {
         this.logger.log(0, this.sessionId, MessageCatalog.format("Invalid handshake authentication packet, {0}.", new Object[]{ExceptionWrapper.getDetail(e)}));
         return PacketFactory.errorPacket(PacketHeader.next(sequence), ErrorCode.CONNECTION_LOST.withMessage(MessageCatalog.format("Invalid handshake authentication packet, {0}.", new Object[]{ExceptionWrapper.getMessage(e)})), MySqlCharset.DEFAULT);
      }

      return this.completeAuthentication(sequence, clearPassword, authResponse);
   }

   public AuthState getState() {
      return this.state;
   }

   public boolean isAborted() {
      return this.aborted;
   }

   public String getDatabase() {
      return this.clientInfo.database;
   }

   public String getUser() {
      return this.clientInfo.user;
   }

   private boolean checkPassword(String user, String clearPassword, byte[] authResponse, byte[] scramble) {
      boolean result = false;
      UserAccount account = null;
      if(this.server.userStore != null) {
         account = this.server.userStore.findUser(user);
      }

      if(null == account) {
         return result;
      } else {
         try {
            PasswordVerifier verifier = new PasswordVerifier(authResponse, scramble, account.getPassword(), ServerConfig.PASSWORD_SCHEME);
            return clearPassword != null ? clearPassword.equals(account.getPassword()) : verifier.verify();
         } catch (Exception e) {
            this.logger.log(0, this.sessionId, MessageCatalog.format("Access denied for user \'{0}\'@\'{1}\'. {2}", user, this.sessions.getRemoteHost((Object)this.sessionId), ExceptionWrapper.getMessage(e)));
            return false;
         }
      }
   }

   class ClientInfo {
      public int capabilities;
      public String user;
      public String pluginName;
      public String database;
   }
}

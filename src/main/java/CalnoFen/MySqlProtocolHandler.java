package CalnoFen;

import java.nio.charset.Charset;

/**
 * The MySQL conversation of a client: the handshake and login (HandshakeAuthenticator), then the commands until
 * COM_QUIT: COM_QUERY (results as text result sets), COM_INIT_DB, COM_FIELD_LIST, COM_PING.
 */
class MySqlProtocolHandler
{
  private static final int COM_QUIT = 1;
  private static final int COM_INIT_DB = 2;
  private static final int COM_QUERY = 3;
  private static final int COM_FIELD_LIST = 4;
  private static final int COM_PING = 14;
  /** Server status: autocommit. */
  private static final int STATUS = 2;

  public MySqlProtocolHandler()
  {
  }

  public void serve(MySqlSession session) throws Exception
  {
    MySqlServer server = session.getServer();
    HandshakeAuthenticator auth = new HandshakeAuthenticator(session.getConnectionId(), server.getConfig(), server.sessions);
    auth.setLogger(server.getLogger());
    session.write(auth.createHandshakePacket(0, Integer.parseInt(session.getConnectionId()), false, false));
    byte[] packet = session.readPacket();
    if (packet == null) {
      return;
    }
    byte[] reply = auth.handleHandshakeResponse(packet, session.getVariables(), () -> {
      throw new RequestException("mysql:ssl", "SSL is not offered by this server.");
    });
    if (auth.isAborted()) {
      return;
    }
    session.write(reply);
    if (auth.getState() == AuthState.AuthSwitch) {
      packet = session.readPacket();
      if (packet == null) {
        return;
      }
      session.write(auth.handleAuthSwitchResponse(packet));
    }
    if (auth.getState() != AuthState.Authenticated) {
      return;
    }
    session.setUser(auth.getUser());
    session.setDatabase(auth.getDatabase());
    while ((packet = session.readPacket()) != null) {
      byte sequence = packet[3];
      int command = packet.length > 4 ? packet[4] & 0xFF : COM_QUIT;
      String argument = new String(packet, 5, Math.max(packet.length - 5, 0), session.getCharset());
      try {
        switch (command) {
          case COM_QUIT:
            return;
          case COM_INIT_DB:
            ((MySqlClientSession)session).useDatabase(argument);
            session.write(ok(sequence, 0));
            break;
          case COM_PING:
            session.write(ok(sequence, 0));
            break;
          case COM_FIELD_LIST:
            session.write(PacketFactory.eofPacket(new PacketBuffer(), PacketHeader.next(sequence), 0, STATUS, false));
            break;
          case COM_QUERY:
            server.getLogger().log(2, session.getConnectionId(), argument);
            ResultCursor cursor = session.execute(argument);
            if (cursor == null) {
              session.write(ok(sequence, 0));
            } else if (cursor.getColumns().length == 0) {
              int count = cursor.getUpdateCount();
              cursor.close();
              session.write(ok(sequence, Math.max(count, 0)));
            } else {
              sendResult(session, sequence, new QueryResultSet(cursor, false));
            }
            break;
          default:
            session.write(PacketFactory.errorPacket(PacketHeader.next(sequence),
              ErrorCode.UNSUPPORTED.withMessage(MessageCatalog.format("This operation is not supported.")), session.getCharset()));
            break;
        }
      } catch (Exception e) {
        String message = ExceptionWrapper.getMessage(e);
        server.getLogger().log(0, session.getConnectionId(), MessageCatalog.format("The query failed: '{0}'.", message));
        session.write(PacketFactory.errorPacket(PacketHeader.next(sequence), errorOf(e).withMessage(message), session.getCharset()));
      }
    }
  }

  /** The MySQL error of a failure: the code of a "mysql:NNNN" error, else a general error. */
  private static ErrorCode errorOf(Exception e)
  {
    if (e instanceof RequestException && ((RequestException)e).getCode() != null && ((RequestException)e).getCode().startsWith("mysql:")) {
      String code = ((RequestException)e).getCode().substring(6);
      if ("1049".equals(code)) {
        return new ErrorCode(1049, "42000", "");
      }
      if ("1146".equals(code)) {
        return new ErrorCode(1146, "42S02", "");
      }
      if ("1064".equals(code)) {
        return ErrorCode.SYNTAX_ERROR;
      }
    }
    return ErrorCode.GENERAL_ERROR;
  }

  private static byte[] ok(byte sequence, int affectedRows)
  {
    return PacketFactory.okPacket(PacketHeader.next(sequence), affectedRows, 0, 0, "", false, MySqlCharset.DEFAULT);
  }

  /** Sends a text result set: the column count, the column definitions, EOF, the rows, EOF. */
  private static void sendResult(MySqlSession session, byte sequence, QueryResultSet rows) throws Exception
  {
    Charset charset = session.getCharset();
    PacketWriter out = new PacketWriter();
    PacketBuffer buffer = new PacketBuffer();
    byte next = PacketHeader.next(sequence);
    try {
      out.writeBytes(PacketFactory.resultSetHeaderPacket(buffer, next, rows.getColumnCount(), null));
      buffer.reset();
      for (int i = 0; i < rows.getColumnCount(); i++) {
        next = PacketHeader.next(next);
        out.writeBytes(PacketFactory.fieldPacket(buffer, next, rows.getColumn(i), session.getDatabaseName(), false, charset));
        buffer.reset();
      }
      next = PacketHeader.next(next);
      out.writeBytes(PacketFactory.eofPacket(buffer, next, 0, STATUS, false));
      buffer.reset();
      while (rows.moveNext()) {
        PacketFactory.writeRows(buffer, rows, 0, charset);
        next = PacketHeader.next(next);
        out.writeBytes(PacketFactory.buildPacket(buffer, next));
        buffer.reset();
        if (out.size() > 65536) {
          session.write(out.toByteArray());
          out = new PacketWriter();
        }
      }
      next = PacketHeader.next(next);
      out.writeBytes(PacketFactory.eofPacket(buffer, next, 0, STATUS, false));
      session.write(out.toByteArray());
    } finally {
      rows.close();
    }
  }
}

package CalnoFen;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The MySQL conversation of a client: the handshake and login (HandshakeAuthenticator), then the commands until
 * COM_QUIT: COM_QUERY (results as text result sets), COM_INIT_DB, COM_FIELD_LIST, COM_PING, and prepared statements
 * (COM_STMT_PREPARE, COM_STMT_SEND_LONG_DATA, COM_STMT_EXECUTE with binary result sets, COM_STMT_CLOSE).
 */
class MySqlProtocolHandler
{
  private static final int COM_QUIT = 1;
  private static final int COM_INIT_DB = 2;
  private static final int COM_QUERY = 3;
  private static final int COM_FIELD_LIST = 4;
  private static final int COM_PING = 14;
  private static final int COM_STMT_PREPARE = 22;
  private static final int COM_STMT_EXECUTE = 23;
  private static final int COM_STMT_SEND_LONG_DATA = 24;
  private static final int COM_STMT_CLOSE = 25;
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
    if (auth.getState() == AuthState.AuthSwitch) {
      session.write(reply);
      packet = session.readPacket();
      if (packet == null) {
        return;
      }
      reply = auth.handleAuthSwitchResponse(packet);
    }
    if (auth.getState() == AuthState.Authenticated && auth.getDatabase() != null && auth.getDatabase().length() > 0) {
      try {
        ((MySqlClientSession)session).useDatabase(auth.getDatabase()); // an unknown database refuses the login as USE does
      } catch (Exception e) {
        session.setSequence(packet[3]);
        new ErrorResponseSender(session, errorOf(e).withMessage(ExceptionWrapper.getMessage(e))).send();
        session.flush();
        return;
      }
    }
    session.write(reply);
    if (auth.getState() != AuthState.Authenticated) {
      return;
    }
    session.setUser(auth.getUser());
    session.setDatabase(auth.getDatabase());
    Map<Long, PreparedStatementInfo> statements = new HashMap<Long, PreparedStatementInfo>();
    int lastStatementId = 0;
    while ((packet = session.readPacket()) != null) {
      session.setSequence(packet[3]);
      int command = packet.length > 4 ? packet[4] & 0xFF : COM_QUIT;
      String argument = new String(packet, 5, Math.max(packet.length - 5, 0), session.getCharset());
      RequestPacket request = new RequestPacket(packet, session.getCharset());
      try {
        switch (command) {
          case COM_QUIT:
            return;
          case COM_INIT_DB:
            ((MySqlClientSession)session).useDatabase(argument);
            ok(session, 0);
            break;
          case COM_PING:
            ok(session, 0);
            break;
          case COM_FIELD_LIST:
            // the table name ends at NUL (a column wildcard may follow)
            String table = argument.indexOf('\0') < 0 ? argument : argument.substring(0, argument.indexOf('\0'));
            new CipherWriteTask(session, ((MySqlClientSession)session).getFieldList(table)).run();
            break;
          case COM_QUERY:
            server.getLogger().log(2, session.getConnectionId(), argument);
            reply(session, session.execute(argument), false);
            break;
          case COM_STMT_PREPARE:
            Item[] markers = new Item[QbPreparedStatement.countMarkers(argument)];
            for (int i = 0; i < markers.length; i++) {
              markers[i] = new Item("", "?", "", Item.TYPE_VAR_STRING, 0, 0, 0);
            }
            PreparedStatementInfo prepared = new PreparedStatementInfo(++lastStatementId, argument, markers, new Item[0]);
            statements.put((long)prepared.getStatementId(), prepared);
            byte[] prepareOk = PacketFactory.resultSetPackets(session.nextSequenceId(), prepared, false, session.getCharset(), 0);
            session.getWriter().write(prepareOk, 0, prepareOk.length);
            break;
          case COM_STMT_SEND_LONG_DATA:
            new AppendParameterBytesCommand(session, server.getLogger(), statements).execute(request).send();
            break;
          case COM_STMT_EXECUTE:
            PreparedStatementInfo statement = statements.get(request.getId());
            if (statement == null) {
              throw new RequestException("mysql:1243", MessageCatalog.format("Unknown prepared statement handler ({0}).", "" + request.getId()));
            }
            QueryParameters parameters = request.getParameters(statement);
            Arrays.fill(statement.values, null); // the long data is used once
            server.getLogger().log(2, session.getConnectionId(), statement.getSql());
            reply(session, ((MySqlClientSession)session).executeOnSource(statement.getSql(), parameters), true);
            break;
          case COM_STMT_CLOSE:
            statements.remove(request.getId());
            break;
          default:
            new ErrorResponseSender(session, ErrorCode.UNSUPPORTED.withMessage(MessageCatalog.format("This operation is not supported."))).send();
            break;
        }
      } catch (Exception e) {
        String message = ExceptionWrapper.getMessage(e);
        server.getLogger().log(0, session.getConnectionId(), MessageCatalog.format("The query failed: '{0}'.", message));
        session.getWriter().reset();
        session.setSequence(packet[3]);
        new ErrorResponseSender(session, errorOf(e).withMessage(message)).send();
      }
      session.flush();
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

  /** Answers a statement: OK with the affected rows, or its rows as a text (or binary) result set. */
  private static void reply(MySqlSession session, ResultCursor cursor, boolean binary) throws Exception
  {
    if (cursor == null) {
      ok(session, 0);
    } else if (cursor.getColumns().length == 0) {
      int count = cursor.getUpdateCount();
      cursor.close();
      ok(session, Math.max(count, 0));
    } else {
      new ResultStreamTask(session.getServer().getLogger(), session, new QueryResultSet(cursor, binary, session.getDatabaseName()), false).run();
    }
  }

  private static void ok(MySqlSession session, int affectedRows)
  {
    new ProcessingTask(session, new ResultSummary(affectedRows, 0, 0)).run();
  }
}

/*
 * Handles each request by logging its described command and query at level 2 against the session's
 * connection ID. It then passes the query text to the progress callback and replies with an empty
 * stream.
 */
package CalnoFen;

import java.util.function.Consumer;

final class EventLogHandler extends CommandHandler {

    /**
     * Receives the raw query text of every executed request.
     */
    private final Consumer<String> progressHandler;

    public EventLogHandler(
            final ClientSession session,
            final ConnectionLogger eventLogger,
            final Consumer<String> progressHandler) {

        super(session, eventLogger);

        this.progressHandler = progressHandler;
    }

    @Override
    public CommandResponse execute(
            final RequestPacket request) throws Exception {

        logger.log(
                2,
                session.getConnectionId(),
                RequestPacket.describeCommand(
                        request.getCommand()) + " " + request.getQuery());

        progressHandler.accept(
                request.getQuery());

        return new EmptyStream();
    }
}

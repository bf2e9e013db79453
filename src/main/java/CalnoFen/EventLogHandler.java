/*
 * Handles a command by logging its described type and text at level 2 under the scheduler's name,
 * passing the text to the progress listener, and returning an empty result.
 */
package CalnoFen;

final class EventLogHandler extends CommandHandler {

    private final ProgressListener progressHandler;

    public EventLogHandler(
            final EventLogger eventLogger,
            final TaskScheduler backgroundTaskScheduler,
            final ProgressListener progressHandler) {

        super(eventLogger, backgroundTaskScheduler);

        this.progressHandler = progressHandler;
    }

    @Override
    public CommandResult handle(
            final Command request) throws Exception {

        // The log entry is written before the listener is called, so a listener failure still
        // leaves the command logged.
        logger.log(
                2,
                scheduler.getName(),
                Command.describe(
                        request.getType()) + " " + request.getText());

        progressHandler.onProgress(
                request.getText());

        return new EmptyStream();
    }
}

package eu.elnerex.mapi.opi.core;

/**
 * MessageReaderTask is started when a message from the terminal is expected.
 * The received message is passed to the delegates of the OpiService.
 * One single message is expected after the request is sent.
 */
final class MessageReaderTask implements Runnable {

    private OpiService service;

    MessageReaderTask(OpiService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The interrupt flag is only checked between waitForNextMessage calls. A null result means
        // no message yet, so polling continues.
        while (!Thread.currentThread().isInterrupted()) {
            final String receivedMessage = OpiService.terminalClientOf(this.service).waitForNextMessage();
            if (receivedMessage != null) {
                // Marks this reader as done before the message is handed on, so a request sent in
                // answer to it starts a new reader (OpiService.waitForResponse).
                Thread.currentThread().interrupt();
                OpiService.deliverMessage(this.service, receivedMessage);
                // Stops after the first message. Each request needs a new reader task.
                break;
            }
        }
    }
}

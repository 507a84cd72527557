/*
 * Stand-in for an OPI-CH card terminal (a device on the shop's network, host side, not app code):
 * listens on the loopback address, reads the frames the SDK's OPI-CH flows write on their single
 * socket (FF FA, channel, 4-byte big-endian length, the XML, CRC-16) and answers each card service
 * request from its own values. A CardPayment or PaymentRefund gets a customer receipt on the printer
 * (a device request, which the SDK acknowledges), then a successful card service response with the
 * request's id, amount and currency; any other request type is answered with OverallResult Failure.
 */
package host;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OpiChTerminal implements Closeable {
    private static final String NS = "http://www.nrf-arts.org/IXRetail/namespace";

    private final ServerSocket server;
    private final String terminalId;
    private int stan;

    public OpiChTerminal(String terminalId) throws IOException {
        this.terminalId = terminalId;
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread loop = new Thread(this::serve, "OPI-CH terminal");
        loop.setDaemon(true);
        loop.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                String xml;
                while ((xml = read(in)) != null) {
                    if (xml.contains("<CardServiceRequest")) {
                        answer(xml, in, out);
                    }
                }
            } catch (IOException e) {
                // socket closed by either side: wait for the next connection
            }
        }
    }

    private void answer(String request, DataInputStream in, OutputStream out) throws IOException {
        String type = attribute(request, "RequestType");
        String id = attribute(request, "RequestID");
        String workstation = attribute(request, "WorkstationID");
        Matcher total = Pattern.compile("<TotalAmount[^>]*Currency=\"([A-Z]{3})\"[^>]*>([0-9.]+)</TotalAmount>").matcher(request);
        boolean payment = ("CardPayment".equals(type) || "PaymentRefund".equals(type)) && total.find();
        String header = " RequestType=\"" + type + "\" RequestID=\"" + id + "\" WorkstationID=\"" + workstation + "\"";
        if (!payment) {
            write(out, "<CardServiceResponse xmlns=\"" + NS + "\"" + header + " OverallResult=\"Failure\"/>");
            return;
        }
        String currency = total.group(1);
        String amount = total.group(2);
        int trace = ++stan;
        String approval = String.format("%06d", Math.abs((id + amount).hashCode()) % 1000000);
        String time = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        write(out, "<DeviceRequest xmlns=\"" + NS + "\" RequestType=\"Output\" RequestID=\"" + trace
                + "\" WorkstationID=\"" + workstation + "\"><Output OutDeviceTarget=\"Printer\" TicketType=\"CustomerReceipt\" ReceiptCopies=\"1\">"
                + "<TextLine>" + ("CardPayment".equals(type) ? "SALE" : "REFUND") + "</TextLine>"
                + "<TextLine>" + currency + " " + amount + "</TextLine>"
                + "<TextLine>AUTH " + approval + "  STAN " + trace + "</TextLine></Output></DeviceRequest>");
        if (read(in) == null) { // the SDK's device response
            return;
        }
        write(out, "<CardServiceResponse xmlns=\"" + NS + "\"" + header + " OverallResult=\"Success\">"
                + "<Terminal TerminalID=\"" + terminalId + "\" STAN=\"" + trace + "\"/>"
                + "<Tender><TotalAmount Currency=\"" + currency + "\">" + amount + "</TotalAmount>"
                + "<Authorisation ApprovalCode=\"" + approval + "\" CardCircuit=\"VISA\" CardPAN=\"************" + String.format("%04d", trace)
                + "\" TimeStamp=\"" + time + "\" AcquirerBatch=\"1\" RequestCustomerSignature=\"false\" RequestMerchantSignature=\"false\"/>"
                + "</Tender></CardServiceResponse>");
    }

    private static String attribute(String xml, String name) {
        Matcher matcher = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** One frame: marker and channel (4 bytes), length, the XML, CRC (2 bytes); null at the end. */
    private static String read(DataInputStream in) throws IOException {
        byte[] header = new byte[8];
        try {
            in.readFully(header);
        } catch (EOFException e) {
            return null;
        }
        byte[] xml = new byte[ByteBuffer.wrap(header, 4, 4).getInt()];
        in.readFully(xml);
        in.readFully(new byte[2]);
        return new String(xml, StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(body.length + 10);
        frame.put((byte) 0xFF).put((byte) 0xFA).put((byte) 0).put((byte) (xml.startsWith("<Device") ? 2 : 1));
        frame.putInt(body.length).put(body);
        int crc = 0xFFFF;
        for (int i = 0; i < body.length + 8; i++) {
            crc ^= (frame.get(i) & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        frame.putShort((short) crc);
        out.write(frame.array());
        out.flush();
    }
}

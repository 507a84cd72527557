/*
 * Stand-in for the OPI-DE payment terminal that the payment app offers on the phone (a device, not
 * app code): a TCP server on a loopback port (the app's terminal is localhost:20002; the port is a
 * constructor argument, 0 picks a free one). It speaks channel 0 framing (4-byte big-endian length,
 * then the XML) and answers from each request:
 * - CardPayment / PaymentRefund: prints the merchant receipt (DeviceRequest Output to "Printer")
 *   and the customer receipt (Output to "PrinterReceipt"), each after the POS's DeviceResponse to
 *   the one before, then answers a CardServiceResponse for the request's amount and currency.
 *   An amount of exactly 66.66 is DECLINED (OverallResult Failure, answer-code=005, receipts say
 *   DECLINED); any other positive amount is approved (answer-code=000).
 * - RepeatLastMessage: answers its last CardServiceResponse again, with an OriginalHeader that names
 *   the transaction it repeats; Failure when there was none.
 * - TicketReprint: prints the last transaction's two receipts again, then answers Success; Failure
 *   when there was none.
 * - Reconciliation / ReconciliationWithClosure (ServiceRequest): prints the count and net total of
 *   the approved payments since the last closing as a merchant and a customer copy, then answers
 *   Success; with closure, a new period starts.
 * - any other request: a response of the same kind with OverallResult Failure.
 */
package host;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class OpiDeTerminal implements Closeable {

    /** The amount this terminal declines. */
    private static final BigDecimal DECLINED_AMOUNT = new BigDecimal("66.66");

    private static final String NAMESPACE = "http://www.nrf-arts.org/IXRetail/namespace";
    private static final String TERMINAL_ID = "52000001";

    private final int requestedPort;
    private ServerSocket server;
    private int stan;
    private Transaction last;
    private int periodCount;
    private BigDecimal periodTotal = BigDecimal.ZERO;

    public OpiDeTerminal(int port) {
        this.requestedPort = port;
    }

    /** Starts listening; returns the port it listens on. */
    public synchronized int start() throws IOException {
        server = new ServerSocket(requestedPort, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "OPI-DE terminal");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try (Socket pos = server.accept()) {
                serve(pos);
            } catch (IOException e) {
                // the POS closed the connection, or the terminal was closed
            }
        }
    }

    /** Answers requests on one connection until the POS closes it. */
    private void serve(Socket pos) throws IOException {
        DataInputStream in = new DataInputStream(pos.getInputStream());
        OutputStream out = pos.getOutputStream();
        while (true) {
            Element request = read(in);
            String kind = request.getTagName();
            String type = request.getAttribute("RequestType");
            if (kind.equals("CardServiceRequest") && (type.equals("CardPayment") || type.equals("PaymentRefund"))) {
                Transaction tx = pay(request, type);
                print(in, out, tx);
                write(out, cardServiceResponse(tx.requestId, type, tx.approved ? "Success" : "Failure", tx, null));
                last = tx;
            } else if (kind.equals("CardServiceRequest") && type.equals("RepeatLastMessage")) {
                write(out, cardServiceResponse(request.getAttribute("RequestID"), type,
                        last != null ? "Success" : "Failure", last, last));
            } else if (kind.equals("CardServiceRequest") && type.equals("TicketReprint")) {
                if (last != null) {
                    print(in, out, last);
                }
                write(out, cardServiceResponse(request.getAttribute("RequestID"), type,
                        last != null ? "Success" : "Failure", last, null));
            } else if (kind.equals("ServiceRequest") && type.startsWith("Reconciliation")) {
                print(in, out, report(request, type));
                write(out, "<ServiceResponse xmlns=\"" + NAMESPACE + "\" RequestType=\"" + type + "\" RequestID=\""
                        + request.getAttribute("RequestID") + "\" OverallResult=\"Success\"/>");
            } else {
                String response = kind.replace("Request", "Response");
                write(out, "<" + response + " xmlns=\"" + NAMESPACE + "\" RequestType=\"" + type + "\" RequestID=\""
                        + request.getAttribute("RequestID") + "\" OverallResult=\"Failure\"/>");
            }
        }
    }

    private synchronized Transaction pay(Element request, String type) {
        Transaction tx = new Transaction();
        tx.type = type;
        tx.requestId = request.getAttribute("RequestID");
        tx.workstation = request.getAttribute("WorkStationID");
        Element total = first(request, "TotalAmount");
        tx.amount = total != null ? new BigDecimal(total.getTextContent().trim()) : BigDecimal.ZERO;
        tx.currency = total != null && total.hasAttribute("Currency") ? total.getAttribute("Currency") : "EUR";
        tx.approved = tx.amount.signum() > 0 && tx.amount.compareTo(DECLINED_AMOUNT) != 0;
        tx.stan = String.format("%06d", ++stan);
        tx.approvalCode = tx.approved ? String.format("A%05d", stan) : null;
        tx.timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        tx.merchantReceipt = receipt("MERCHANT COPY", tx);
        tx.customerReceipt = receipt("CUSTOMER COPY", tx);
        if (tx.approved) {
            periodCount++;
            periodTotal = type.equals("PaymentRefund") ? periodTotal.subtract(tx.amount) : periodTotal.add(tx.amount);
        }
        return tx;
    }

    /** The period's report as a transaction with two receipts; a closing starts the next period. */
    private synchronized Transaction report(Element request, String type) {
        Transaction report = new Transaction();
        report.workstation = request.getAttribute("WorkStationID");
        List<String> lines = List.of(type.equals("Reconciliation") ? "TRANSACTION OVERVIEW" : "PERIOD CLOSING",
                "TERMINAL " + TERMINAL_ID, "PAYMENTS " + periodCount, "TOTAL " + periodTotal.toPlainString());
        report.merchantReceipt = new ArrayList<>(List.of("MERCHANT COPY"));
        report.merchantReceipt.addAll(lines);
        report.customerReceipt = new ArrayList<>(List.of("CUSTOMER COPY"));
        report.customerReceipt.addAll(lines);
        if (!type.equals("Reconciliation")) {
            periodCount = 0;
            periodTotal = BigDecimal.ZERO;
        }
        return report;
    }

    private static List<String> receipt(String copy, Transaction tx) {
        List<String> lines = new ArrayList<>();
        lines.add(copy);
        lines.add(tx.type.equals("PaymentRefund") ? "REFUND" : "SALE");
        lines.add("TERMINAL " + TERMINAL_ID + "  STAN " + tx.stan);
        lines.add(tx.timestamp);
        lines.add("VISA  411111******1111");
        lines.add("AMOUNT " + tx.currency + " " + tx.amount.toPlainString());
        lines.add(tx.approved ? "APPROVED  AUTH " + tx.approvalCode : "DECLINED");
        return lines;
    }

    /** Sends the merchant, then the customer receipt, each answered by the POS before the next. */
    private static void print(DataInputStream in, OutputStream out, Transaction tx) throws IOException {
        int id = 1;
        for (String target : new String[] {"Printer", "PrinterReceipt"}) {
            StringBuilder xml = new StringBuilder("<DeviceRequest xmlns=\"" + NAMESPACE + "\" RequestType=\"Output\" RequestID=\""
                    + id++ + "\" WorkstationID=\"" + tx.workstation + "\"><Output OutDeviceTarget=\"" + target + "\">");
            for (String line : target.equals("Printer") ? tx.merchantReceipt : tx.customerReceipt) {
                xml.append("<TextLine>").append(escape(line)).append("</TextLine>");
            }
            write(out, xml.append("</Output></DeviceRequest>").toString());
            Element answer = read(in);
            if (!answer.getTagName().equals("DeviceResponse")) {
                throw new IOException("expected a DeviceResponse, got " + answer.getTagName());
            }
        }
    }

    /** A CardServiceResponse for the transaction; with repeated set, it carries its OriginalHeader. */
    private static String cardServiceResponse(String requestId, String type, String result, Transaction tx, Transaction repeated) {
        StringBuilder xml = new StringBuilder("<CardServiceResponse xmlns=\"" + NAMESPACE + "\" RequestType=\"" + type
                + "\" RequestID=\"" + requestId + "\" WorkStationID=\"" + (tx != null ? tx.workstation : "") + "\" OverallResult=\""
                + result + "\">");
        xml.append("<Terminal TerminalID=\"" + TERMINAL_ID + "\"" + (tx != null ? " STAN=\"" + tx.stan + "\"" : "") + "/>");
        xml.append("<Tender><TotalAmount Currency=\"" + (tx != null ? tx.currency : "EUR") + "\">"
                + (tx != null ? tx.amount.toPlainString() : "0.00") + "</TotalAmount>");
        if (tx != null) {
            xml.append("<Authorisation AcquirerID=\"ACQ01\" CardPAN=\"411111******1111\" TimeStamp=\"" + tx.timestamp
                    + "\" ReceiptNumber=\"" + Integer.parseInt(tx.stan) + "\" AuthorisationType=\"Online\""
                    + (tx.approved ? " ApprovalCode=\"" + tx.approvalCode + "\" ActionCode=\"0\" ReturnCode=\"0\""
                    : " ActionCode=\"5\" ReturnCode=\"5\"") + "/>");
        }
        xml.append("</Tender>");
        if (tx != null) {
            xml.append("<CardValue><CardCircuit>VISA</CardCircuit><ExpiryDate>1229</ExpiryDate></CardValue>");
            xml.append("<PrivateData>answer-code=" + (tx.approved ? "000" : "005") + "</PrivateData>");
        }
        if (repeated != null) {
            xml.append("<OriginalHeader OverallResult=\"" + (repeated.approved ? "Success" : "Failure") + "\" RequestID=\""
                    + repeated.requestId + "\" RequestType=\"" + repeated.type + "\" WorkstationID=\"" + repeated.workstation + "\"/>");
        }
        return xml.append("</CardServiceResponse>").toString();
    }

    private static Element read(DataInputStream in) throws IOException {
        byte[] message = new byte[in.readInt()];
        in.readFully(message);
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(message));
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new IOException("unreadable message: " + new String(message, StandardCharsets.UTF_8), e);
        }
    }

    private static void write(OutputStream out, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
        out.flush();
    }

    private static Element first(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final class Transaction {
        String type;
        String requestId;
        String workstation;
        BigDecimal amount;
        String currency;
        boolean approved;
        String stan;
        String approvalCode;
        String timestamp;
        List<String> merchantReceipt;
        List<String> customerReceipt;
    }
}

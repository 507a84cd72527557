/*
 * Discovers terminals on the local network and reports them to a core TerminalDiscoveryDelegate.
 * Automatic discovery takes the /24 prefix of the first non-loopback, non-link-local IPv4 address
 * and optionally probes hosts 1 to 254 in parallel with a 110 ms TCP connect; it then calls
 * retrieveTerminalStatus for each candidate. The list variant checks the given terminals instead.
 * Each run sizes a CountDownLatch to its candidates; sendSuccess and sendError count it down, and
 * onComplete fires at zero unless aborted or errored. The flags, latch and result list are shared
 * and reset at each run.
 */
package eu.elnerex.mapi.opi.terminalDiscovery;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.OpiDeTerminalDiscoveryService;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class AbstractTerminalDiscoveryService implements TerminalDiscoveryService {

    /**
     * Handed to the delegate's onComplete; resetParameters replaces it with a new list at the
     * start of each run.
     */
    public List<ExternalTerminal> successTerminals = new ArrayList<>();
    protected eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate externalTerminalDiscoveryDelegate;

    protected List<String> availableIps;

    /**
     * Created per run in connectedTerminals or areTerminalsAvailable. sendSuccess and sendError
     * count it down, so they depend on one of those having run first.
     */
    protected CountDownLatch countDownLatch;

    /**
     * Either flag being true keeps checkOnComplete from reporting; resetParameters clears both.
     */
    protected boolean errorOccurred = false;
    protected boolean aborted = false;

    /**
     * Static bridge that lets ReachabilityPredicate, a separate class, reach the private
     * checkReachable.
     */
    public static boolean isReachable(AbstractTerminalDiscoveryService service, String terminalAddress) {
        return service.checkReachable(terminalAddress);
    }

    private List<String> availableIpAddresses(String subnet, boolean fastCheck) {
        List<String> terminalIps = new ArrayList<>();
        terminalIps.add("127.0.0.1");
        if (!fastCheck)
            ((Stream) IntStream.rangeClosed(1, 254).mapToObj(i -> subnet + i).parallel()).filter(new ReachabilityPredicate(this)).forEach(new IpListCollector(terminalIps));
        return terminalIps;
    }


    /**
     * Reports only once every candidate has been counted down, and only if neither the error nor
     * the abort flag is set.
     */
    private void checkOnComplete() {
        if ((countDownLatch.getCount() == 0) && !errorOccurred && !aborted)
            externalTerminalDiscoveryDelegate.onComplete(successTerminals);

    }

    private void connectedTerminals(List<String> terminalAddresses) {
        countDownLatch = new CountDownLatch(terminalAddresses.size());
        // Checking before the loop covers an empty address list: the latch starts at zero, so the
        // run completes immediately.
        checkOnComplete();
        // Every candidate is first tried as incompatible and single-socket; sendError escalates
        // from there.
        for (String address : terminalAddresses)
            retrieveTerminalStatus(address, getPort(), getCompatibilityPort(), false);
    }


    private String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    if (!addr.isLinkLocalAddress() && !addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress().substring(0, addr.getHostAddress().lastIndexOf(".") + 1);
                    }
                }
            }
        } catch (SocketException e) {
            System.out.println(e);
        }

        return "";
    }


    private boolean checkReachable(String terminalAddress) {
        return terminalReachable(terminalAddress, getPort());
    }

    private void resetParameters() {
        this.aborted = false;
        this.errorOccurred = false;
        this.successTerminals = new ArrayList<>();
    }

    private boolean terminalReachable(String ipAddress, int port) {
        boolean reachable = false;
        try (Socket socket = new Socket()) {
            // A connect that succeeds within 110 ms counts as reachable, and try-with-resources
            // closes the socket right away.
            socket.connect(new InetSocketAddress(ipAddress, port), 110);
            reachable = true;
        } catch (IOException e) {
            // also covers a failure while closing the socket
            reachable = false;
            // For the OPI DE service, a failure on getPort() is retried once on port 20002. The
            // retry is made only when the failed port was getPort().
            if (this instanceof OpiDeTerminalDiscoveryService && port == getPort())
                reachable = terminalReachable(ipAddress, 20002);
        }
        return reachable;
    }


    @Override
    public void abortTerminalDiscovery() {
        // Reports the results gathered so far at once; the aborted flag then stops checkOnComplete
        // from reporting again.
        aborted = true;
        if (externalTerminalDiscoveryDelegate != null)
            externalTerminalDiscoveryDelegate.onComplete(successTerminals);
    }

    @Override
    public void areTerminalsAvailable(List<ExternalTerminal> externalTerminalList, eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate delegate) {
        resetParameters();
        // An empty list completes immediately, before the delegate field is replaced.
        if(externalTerminalList.size() == 0){
            delegate.onComplete(successTerminals);
            return;
        }
        this.externalTerminalDiscoveryDelegate = delegate;
        countDownLatch = new CountDownLatch(externalTerminalList.size());
        for(ExternalTerminal externalTerminal : externalTerminalList){
            // Reachability is checked one terminal at a time on the calling thread. Reachable
            // terminals go to terminalStatus. Unreachable ones are counted down here and complete
            // the run if they are the last.
            boolean reachable = terminalReachable(externalTerminal.ipAddress(), externalTerminal.port());
            if(reachable)
                terminalStatus(externalTerminal);
            else {
                countDownLatch.countDown();
                if (countDownLatch.getCount() == 0) {
                    delegate.onComplete(successTerminals);
                }
            }
        }
    }

    @Override
    public void automaticTerminalDiscovery(eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate externalTerminalDiscoveryDelegate, boolean fastCheck) {
        resetParameters();
        this.externalTerminalDiscoveryDelegate = externalTerminalDiscoveryDelegate;
        // fastCheck is passed on as skipPing, so a fast check offers only localhost.
        connectedTerminals(ipAddresses(fastCheck));
    }

    @Override
    public List<String> ipAddresses(boolean skipPing) {
        List<String> availableIps;
        String subnet = getLocalIpAddress();

        // When no subnet is found, a legacy delegate also gets its no-argument onError before the
        // CONNECTION_ERROR error, and an empty list is returned. In automatic discovery, the zero
        // latch then still triggers onComplete.
        if (!subnet.equals("")) {
            availableIps = availableIpAddresses(subnet, skipPing);
        } else {
            if (externalTerminalDiscoveryDelegate instanceof TerminalDiscoveryDelegate legacy)
                legacy.onError();
            externalTerminalDiscoveryDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.CONNECTION_ERROR));

            availableIps = Collections.emptyList();
        }
        return availableIps;

    }

    public void retrieveTerminalStatus(String address, int port, int compatibilityPort, boolean isCompatible) {
        // Mode and socket mode are both taken from isCompatible: true gives COMPATIBLE with
        // DUAL_SOCKET, false gives INCOMPATIBLE with SINGLE_SOCKET.
        ExternalTerminal externalTerminal = ExternalTerminal
                .builder()
                .ipAddress(address)
                .port(port)
                .compatibilityPort(compatibilityPort)
                .mode(isCompatible ? ExternalTerminal.Mode.COMPATIBLE : ExternalTerminal.Mode.INCOMPATIBLE)
                .socketMode(isCompatible ? ExternalTerminal.SocketMode.DUAL_SOCKET : ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .terminalType(getTerminalType())
                .build();

        terminalStatus(externalTerminal);
    }

    public void sendError(ExternalTerminal externalTerminal) {
        // Fallback order after a failed status check: the OPI DE service on its main port retries
        // as incompatible on 20002 and 20007. Otherwise, an incompatible or single-socket attempt
        // is retried as compatible dual-socket on the same ports. Only when that also fails is the
        // candidate counted down.
        if (this instanceof OpiDeTerminalDiscoveryService && externalTerminal.port() == getPort())
            retrieveTerminalStatus(externalTerminal.ipAddress(), 20002, 20007, false);
        else if ((externalTerminal.mode() == ExternalTerminal.Mode.INCOMPATIBLE) || (externalTerminal.socketMode() == ExternalTerminal.SocketMode.SINGLE_SOCKET))
            retrieveTerminalStatus(externalTerminal.ipAddress(), externalTerminal.port(), externalTerminal.compatibilityPort(), true);
        else {
            countDownLatch.countDown();
            checkOnComplete();
        }
    }

    public void sendSuccess(ExternalTerminal externalTerminal) {
        // The countdown happens before checkOnComplete so that it sees the updated count.
        countDownLatch.countDown();
        externalTerminalDiscoveryDelegate.onNextTerminal(externalTerminal);
        checkOnComplete();
    }
}

/*
 * Stand-in for Android's print spooler, which Robolectric lacks. It binds a PrintService as the
 * system does (onBind with PrintService.SERVICE_INTERFACE) and plays the spooler's side of the
 * hidden AIDL: it calls IPrintService (discovery, queued jobs, cancel requests) and is the
 * IPrintServiceClient that holds the jobs' state and hands over each job's document.
 * Calls reach the service's main-looper handler: run the main looper after each.
 */
package standin;

import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrintSpooler extends IPrintServiceClient.Stub {

    private final IPrintService service;
    /** Printers the service reported, by id. */
    public final Map<PrinterId, PrinterInfo> printers = new LinkedHashMap<>();
    private final Map<PrintJobId, PrintJobInfo> jobs = new LinkedHashMap<>();
    private final Map<PrintJobId, byte[]> documents = new HashMap<>();
    private final Map<PrintJobId, String> errors = new HashMap<>();

    public PrintSpooler(PrintService printService) throws RemoteException {
        service = IPrintService.Stub.asInterface(printService.onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        service.setClient(this);
    }

    public void startDiscovery() throws RemoteException {
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
    }

    /** Queues a job with the given label and PDF bytes on a printer. */
    public PrintJobId queue(String label, byte[] pdf, PrinterId printer) throws RemoteException {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(label);
        info.setPrinterId(printer);
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(1);
        info.setCreationTime(System.currentTimeMillis());
        info.setDocumentInfo(new PrintDocumentInfo.Builder(label)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build());
        synchronized (this) {
            jobs.put(info.getId(), info);
            documents.put(info.getId(), pdf);
        }
        service.onPrintJobQueued(new PrintJobInfo(info));
        return info.getId();
    }

    public void cancel(PrintJobId id) throws RemoteException {
        service.requestCancelPrintJob(getPrintJobInfo(id));
    }

    public synchronized int state(PrintJobId id) {
        return jobs.get(id).getState();
    }

    public synchronized String error(PrintJobId id) {
        return errors.get(id);
    }

    // ---- IPrintServiceClient: what the service calls

    @Override
    public synchronized List<PrintJobInfo> getPrintJobInfos() {
        // All jobs are copied out here, finished ones included; the system spooler answers a
        // service's call with only that service's queued, started or blocked jobs.
        List<PrintJobInfo> out = new ArrayList<>();
        for (PrintJobInfo info : jobs.values()) out.add(new PrintJobInfo(info));
        return out;
    }

    @Override
    public synchronized PrintJobInfo getPrintJobInfo(PrintJobId id) {
        PrintJobInfo info = jobs.get(id);
        return info == null ? null : new PrintJobInfo(info);
    }

    @Override
    public synchronized boolean setPrintJobState(PrintJobId id, int state, String error) {
        PrintJobInfo info = jobs.get(id);
        if (info == null) return false;
        int old = info.getState();
        // Finished jobs stay as they are.
        if (old == PrintJobInfo.STATE_COMPLETED || old == PrintJobInfo.STATE_CANCELED
                || old == PrintJobInfo.STATE_FAILED) {
            return false;
        }
        info.setState(state);
        if (error != null) errors.put(id, error);
        return true;
    }

    @Override
    public synchronized boolean setPrintJobTag(PrintJobId id, String tag) {
        PrintJobInfo info = jobs.get(id);
        if (info == null) return false;
        info.setTag(tag);
        return true;
    }

    /** Writes the whole document before returning: Robolectric's pipe is a plain file. */
    @Override
    public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
        byte[] data;
        synchronized (this) {
            data = documents.get(id);
        }
        try (FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
            if (data != null) out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                fd.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void setProgress(PrintJobId id, float progress) {
        PrintJobInfo info = jobs.get(id);
        if (info != null) info.setProgress(progress);
    }

    @Override
    public synchronized void setStatus(PrintJobId id, CharSequence status) {
        PrintJobInfo info = jobs.get(id);
        if (info != null) info.setStatus(status);
    }

    @Override
    public synchronized void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) {
        PrintJobInfo info = jobs.get(id);
        if (info != null) info.setStatus(status, appPackageName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void onPrintersAdded(ParceledListSlice list) {
        for (PrinterInfo p : (List<PrinterInfo>) list.getList()) printers.put(p.getId(), p);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void onPrintersRemoved(ParceledListSlice list) {
        for (PrinterId id : (List<PrinterId>) list.getList()) printers.remove(id);
    }

    /**
     * The icon is dropped here, while the system spooler keeps loaded custom printer icons so the
     * print dialog can show them.
     */
    @Override
    public void onCustomPrinterIconLoaded(PrinterId printerId, Icon icon) {
    }
}

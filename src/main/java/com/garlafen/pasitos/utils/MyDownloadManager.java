/*
 * Queues a list of file downloads with the Android DownloadManager and reports their completion to
 * a listener. Entries are added as MyFile objects, then startDownloads registers a completion
 * receiver on the stored context, enqueues each entry with a non-empty URL and records the
 * returned id both in the id list and in the entry as its reference. Each completion broadcast is
 * matched back to its entry by that reference and the listener is told; once every entry is done,
 * the listener gets the whole list and the receiver is unregistered. The status checks query the
 * system manager for the recorded ids.
 */
package com.garlafen.pasitos.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public  class MyDownloadManager
{
    private static final String TAG = MyDownloadManager.class.getSimpleName();
    /**
     * Set on each enqueue or by a status check, whichever comes first; request holds only the last
     * request built.
     */
    DownloadManager manager;
    DownloadManager.Request request;
    private List<MyFile> myFileList;
    private AudioDownLoadServiceInterface listener;
    /**
     * idDonwloads and arrayList hold the same ids in enqueue order, as Long and as String.
     */
    private ArrayList<Long> idDonwloads;
    private ArrayList<String> arrayList;
    private Context theContext;

    public ArrayList<Long> getIdDonwloads() {
        return idDonwloads;
    }

    public void setIdDonwloads(ArrayList<Long> idDonwloads) {
        this.idDonwloads = idDonwloads;
    }

    public MyDownloadManager(Context theContext) {
        this.theContext = theContext;
        myFileList = new ArrayList<>();
        idDonwloads = new ArrayList<>();
        arrayList = new ArrayList<>();
    }

    public void addDownload(MyFile fileToDownload) {
        myFileList.add(fileToDownload);
    }
    /**
     * This overload gives the entry the default title Title-ID-<id> and the description No
     * description, for example Title-ID-5 for id 5.
     */
    public void addDownload(String url, String folder, String name, int id) { myFileList.add(new MyFile(url,folder, name,id)); }
    public void removeDownload(MyFile fileToRemove) {
        // MyFile does not override equals, so this removes the first entry that is the same
        // object.
        myFileList.remove(fileToRemove);
    }
    /**
     * Rebuilds the list without any entry carrying that id, so duplicates of one id all go, unlike
     * getFileByID, which returns only the first match.
     */
    public void removeDownload(int id) {
        List<MyFile> newMyFileList = new ArrayList<>();

        for(MyFile f : myFileList){
            if(f.getId()!=id){
                newMyFileList.add(f);
            }
        }

        myFileList = newMyFileList;

    }

    public MyFile getFileByID(int _id){
        for(MyFile f :  myFileList){
            if(f.getId()==_id){
                return f;
            }
        }
        return null;
    }
    public MyFile getFileByReference(long _reference){
        for(MyFile f :  myFileList){
            if(f.getReference()==_reference){
                return f;
            }
        }
        return null;
    }

    public ArrayList<String> startDownloads(){
        BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The id from the broadcast selects the entry through the reference set at enqueue
                // time; ids that match no entry are ignored.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    MyFile myFile = getFileByReference(referenceId);
                    if (myFile != null) {
                        // The listener is called before the entry is flagged, so inside
                        // onFileDownloaded the entry still reports isDownloaded() false;
                        // setListener must have been called before any completion arrives, because
                        // listener is used without a null check.
                        listener.onFileDownloaded(myFile);

                        myFile.setDownloaded(true);

                        // Every enqueued entry must be flagged; an entry skipped for an empty URL
                        // has nothing to wait for.
                        if (isAllDownloaded()) {
                            listener.onFinishAll(myFileList);
                            // Nothing is left to wait for, so the receiver lets go of the context.
                            theContext.unregisterReceiver(this);
                        }
                    }

                }else{
                    Log.w(TAG+" Dev", "onReceive: WHAT IS THIS");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered before anything is enqueued, so no completion broadcast can
        // be missed.
        theContext.registerReceiver(downloadReceiver, intentFilter);
        if (myFileList==null){
            return null;
        }
        Log.e("Filelist","Size: "+myFileList.size());

        int counter = 0;


        for(MyFile myFile : myFileList){
            // Entries with an empty URL are skipped and keep reference 0, and isAllDownloaded
            // treats them as done; a null URL throws NullPointerException here.
            if(!myFile.getUrl().isEmpty()){
                request = new DownloadManager.Request(Uri.parse(myFile.getUrl().trim()));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setVisibleInDownloadsUi(false);
                request.setDescription(myFile.getDescription());
                request.setTitle(myFile.getTitle());
                request.allowScanningByMediaScanner();
                // The file lands in the public external directory named by folder, under name.
                request.setDestinationInExternalPublicDir(myFile.getFolder(), myFile.getName());

                manager = (DownloadManager) theContext.getSystemService(Context.DOWNLOAD_SERVICE);

                // enqueue returns the system id that the completion broadcast later carries in
                // EXTRA_DOWNLOAD_ID.
                long id_descarga = manager.enqueue(request);
                idDonwloads.add(id_descarga);
                arrayList.add(String.valueOf(id_descarga));
                myFile.setReference(id_descarga);
                counter++;

            }
        }
        // Returns the string list, which also keeps ids from earlier calls, since nothing here
        // clears it.
        return arrayList;
    }
    /**
     * An empty list counts as all downloaded, and so does an entry never enqueued for its empty URL.
     */
    private boolean isAllDownloaded() {
        boolean result = true;

        for(MyFile myFile : myFileList){
            // Worked example: one entry downloaded, one with an empty URL and one pending give
            // true && true && false, so the result stays false until the pending one completes.
            result = result && (myFile.isDownloaded() || myFile.getUrl().isEmpty());
        }
        return result;
    }

    private boolean validDownload(long reference, DownloadManager dMgr) {
        boolean result = false;

        Log.d(TAG+" Dev","Checking download status for id: " + reference);

        // Looks up one download by id; an empty cursor means the system has no record, and that
        // counts as not valid.
        Cursor c = dMgr.query(new DownloadManager.Query().setFilterById(reference));

        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            // Only STATUS_SUCCESSFUL counts as valid; any other status is logged with its reason
            // and returns false.
            if(status==DownloadManager.STATUS_SUCCESSFUL){
                Log.d(TAG+" Dev", "validDownload: DL "+reference+" STATUS_SUCCESSFULL");
                c.close();
                result = true;
            }else{
                int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                int columnDescription = c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                int reason = c.getInt(columnReason);
                int description = c.getInt(columnDescription);
                Log.d(TAG+" Dev", "DL not correct, status [" + status + "] reason [" + reason+"]\nlink ["+description+"]");
                c.close();
            }
        }else{
            c.close();
        }
        return result;
    }

    private boolean isActive(long reference, DownloadManager dMgr) {
        boolean result = true;
        DownloadManager.Query query;
        Cursor c;
        int statusDownload;

        Log.d(TAG+" Dev", "Checking download status for id: " + reference);

        query = new DownloadManager.Query().setFilterById(reference);
        c = dMgr.query(query);

        // A null cursor counts as not active, but a cursor with no row counts as active.
        if (c == null) {
            result = false;
        }else{
            if (c.moveToFirst()) {
                statusDownload = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                int reason = c.getInt(columnReason);

                // A status equal to one of these pending, running or paused constants keeps the
                // download active; other values, such as success or failure, count as inactive.
                if(statusDownload==DownloadManager.STATUS_PENDING ||
                        statusDownload==DownloadManager.STATUS_RUNNING ||
                        statusDownload==DownloadManager.STATUS_PAUSED ||
                        statusDownload==DownloadManager.PAUSED_WAITING_TO_RETRY ||
                        statusDownload==DownloadManager.PAUSED_QUEUED_FOR_WIFI ||
                        statusDownload==DownloadManager.PAUSED_UNKNOWN){

                    Log.w(TAG+" Dev", "isActive: DL id = ? " + reference+" is active w/s ["+statusDownload+"] & w/r["+ reason +"]");
                    result = true;
                }else{
                    result = false;
                }
                c.close();
            }else{
                Log.d(TAG+" Dev", "isActive: This isn't gonna happen, cursor error");
                result = true;
                c.close();
            }
        }

        return result;
    }

    public boolean isStatusDownloading() {
        boolean result = false;
        Log.d(TAG+" Dev", "isStatusDownloading: showing");
        //Call de las descargas
        if(idDonwloads != null){

            if(manager == null){
                Log.i(TAG+" Dev", "isStatusDownloading: manager == null");
                manager = (DownloadManager) theContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }

            Log.i(TAG+" Dev", "isStatusDownloading: manager != null");
            for (Long downloadId : idDonwloads) {
                // Any id that is not yet successful, including a failed or unknown one, makes this
                // return true at once, so a failed download keeps reporting as downloading.
                if (!validDownload(downloadId, manager)){
                    Log.w(TAG+" Dev", "isStatusDownloading: ||||Dowloading in process||||");
                    return true;
                }
            }
            Log.w(TAG+" Dev", "isStatusDownloading: ||||Dowloading NOT in process||||");
            return result;

        }else{
            Log.w(TAG+" Dev", "isStatusDownloading: ||||Dowloading NOT in process||||");
            result = false;
        }
        Log.d(TAG+" Dev", "isStatusDownloading: showing(end)");
        return result;
    }

    public boolean isSomeDownLoadActive(){
        boolean result = false;
        Log.d(TAG+" Dev", "isSomeDownLoadActive: [Analyzing]");
        //Call de las descargas
        if(idDonwloads != null){

            if(manager == null){
                Log.i(TAG+" Dev", "isSomeDownLoadActive: manager == null");
                manager = (DownloadManager) theContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Log.i(TAG+" Dev", "isSomeDownLoadActive manager != null");
            for (long downloadId : idDonwloads) {

                // Stops at the first id whose download is still active; failed and finished
                // downloads both count as inactive.
                if (isActive(downloadId, manager)){
                    Log.w(TAG+" Dev", "isSomeDownLoadActive: ||||Dowloading in process||||");
                    return true;
                }
            }
            Log.w(TAG+" Dev", "isSomeDownLoadActive: ||||Dowloading NOT in process||||");
            return result;

        }else{
            Log.w(TAG+" Dev", "isSomeDownLoadActive: ||||Dowloading NOT in process||||");
            result = false;
        }
        Log.d(TAG+" Dev", "isSomeDownLoadActive: showing(end)");
        return result;
    }

    public void setListener(AudioDownLoadServiceInterface listener) {
        this.listener = listener;
    }

    public interface AudioDownLoadServiceInterface {
        void onFileDownloaded(MyFile myFile);
        void onFinishAll(List<MyFile> myFileList);
    }

    /**
     * A non-static inner class, so code outside this class creates one through a MyDownloadManager
     * instance.
     */
    public class MyFile {
        private String url;
        private String folder;
        /**
         * reference stays 0 until startDownloads enqueues the entry.
         */
        private long reference;
        private int id;
        private String name;
        private String description;
        private String title;
        boolean downloaded;

        public MyFile(String url, String folder, String name, int id) {
            this.url = url;
            this.folder = folder;
            this.name = name;
            this.id = id;

            this.title = "Title-ID-"+id;
            this.description = "No description";
            this.downloaded = false;
        }

        public MyFile(String url, String folder, String name, int id, String title, String description) {
            this.url = url;
            this.folder = folder;
            this.name = name;
            this.id = id;

            this.title = title;
            this.description = description;
            this.downloaded = false;

        }

        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public String getTitle() {
            return title;
        }
        public String getUrl() {
            return url;
        }
        public String getFolder() {
            return folder;
        }
        public String getDescription() {
            return description;
        }
        public long getReference() {
            return reference;
        }
        public void setReference(long reference) {
            this.reference = reference;
        }
        public boolean isDownloaded() {
            return downloaded;
        }
        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }
    }

    /**
     * Returns the same Long id list as getIdDonwloads, not the string list built in
     * startDownloads; it is null only after setIdDonwloads(null), which also makes both status
     * checks return false.
     */
    public ArrayList<Long> getArrayList(){
        if(idDonwloads != null){

            return idDonwloads;

        }else{
            return null;
        }
    }

}

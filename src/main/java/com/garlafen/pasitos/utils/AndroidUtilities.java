/*
 * Static helpers for splitting strings, deriving file names, handling media folders on external
 * storage, building authorization values and converting units. The media path runs through
 * downloadMedia: it gathers the distinct image and sound URLs of the given tasks, uses
 * borraArchivosAntesdeActualizar and listFF to delete stored files whose names match those URLs,
 * then queues each URL on a MyDownloadManager under the matching folder. getFileNameFromString,
 * built on explode, supplies the names used both for matching and for saving. The folder helpers
 * accept only the tags "/.Pasitos/Audio" and "/.Pasitos/Image".
 */
package com.garlafen.pasitos.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garlafen.pasitos.data.db.models.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtilities {

    public static final String TAG = AndroidUtilities.class.getSimpleName();

    /**
     * String.split treats the delimiter as a regular expression and drops trailing empty pieces,
     * so a literal dot must be passed as "\\.". Example: "a,b," gives {"a", "b"}.
     */
    public static String[] explode(String texto, String delimitador) {
        return texto.split(delimitador);
    }

    /**
     * Removes the first and last character. Example: the quoted five-character text "abc" becomes
     * abc, and any string shorter than three characters gives "", a quoted empty string included.
     */
    public static String quitarComillas(String cleanMe) {
        Log.w(TAG + "Dars", "quitar 1");
        if (cleanMe.isEmpty() || cleanMe.length() < 3) {
            Log.w(TAG + "Dars","quitar A");

            return "";
        } else {
            Log.w(TAG + "Dars","quitar B");

            return cleanMe.substring(1, cleanMe.length() - 1);
        }
    }

    public static void ocultarTeclado(Context context, EditText editText) {
        // Null arguments are ignored rather than reported.
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Follows the same split rules as explode, so "a,b," counts 2 and an empty string counts 1.
     */
    public static int explodeCount(String texto, String delimitador) {
        return texto.split(delimitador).length;
    }

    /**
     * An empty array gives null, and any entry that is not a decimal int makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int[] toIntValues(String[] numberStrs) {
        if (numberStrs.length == 0 || numberStrs.equals("null")) {
            return null;
        }
        int[] numbers = new int[numberStrs.length];
        for (int i = 0; i < numberStrs.length; i++) {
            numbers[i] = Integer.parseInt(numberStrs[i]);
        }
        return numbers;
    }

    /**
     * Builds an HTTP Basic authorization value from "user:password" encoded as Base64 with the
     * default charset; NO_WRAP keeps the output on one line, as a header value needs.
     */
    public static String getBase64(String username, String password) {
        String result = username + ":" + password;
        return "Basic " + Base64.encodeToString(result.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Resolves the tag under the external storage root and returns only regular files, skipping
     * subfolders; any other tag gives null.
     */
    public static List<File> listFF(String FOLDER_TAG) {
        List<File> fileList;
        File sdCardRoot = Environment.getExternalStorageDirectory();
        File yourDir;
        if (FOLDER_TAG.equals("/.Pasitos/Audio")) {
            yourDir = new File(sdCardRoot, "/.Pasitos/Audio");
        } else if (FOLDER_TAG.equals("/.Pasitos/Image")) {
            yourDir = new File(sdCardRoot, "/.Pasitos/Image");
        } else {
            return null;
        }

        // listFiles gives null when the folder does not exist or cannot be read, so callers get
        // null here rather than an empty list.
        if (yourDir.listFiles() == null) {
            return null;
        }
        fileList = new ArrayList<>();
        for (File f : yourDir.listFiles()) {
            if (f.isFile()) {
                fileList.add(f);
            }
        }
        return fileList;
    }

    /**
     * Returns the text after the last slash. Example: "img/cat.png" gives "cat.png". Null or empty
     * input gives "", but input made only of slashes splits into no pieces and gives null.
     */
    public static String getFileNameFromString(String url) {
        if (url == null || url.isEmpty()) return "";
        String[] splited;
        String fileName = null;
        splited = explode(url, "/");
        if (splited.length != 0) {
            fileName = splited[splited.length - 1];
        } else {
            Log.e(TAG + " Dars", "getFileNameFromString: Error, String null parameter?");
        }
        return fileName;
    }

    /**
     * Null or empty input gives null. Names that come back null or empty are replaced by "Error
     * FileName", so the output has one entry per URL, in the same order.
     */
    public static List<String> getListFileNameString(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return null;
        }
        List<String> listFileNames = new ArrayList<>();
        for (String url : urlList) {
            String name = getFileNameFromString(url);
            if (name == null || name.isEmpty()) {
                name = "Error FileName";
            }
            listFileNames.add(name);
            Log.i(TAG, "getListFileNameString: added '" + name);
        }
        Log.i(TAG, "getListFileNameString: \nGot file names? = " + listFileNames.size());
        return listFileNames;
    }

    /**
     * Returns a dot plus the text after the last dot. Example: "song.mp3" gives ".mp3", "a.tar.gz"
     * gives ".gz", and a name without a dot such as "readme" gives ".readme".
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.isEmpty()) return "";

        String[] auxFileName = explode(fileName, "\\.");
        String extension = ".";
        if (auxFileName != null && auxFileName.length != 0) {
            extension += auxFileName[auxFileName.length - 1];
        }
        return extension;
    }


    //Borra los archivos existentes que tienen el mismo nombre que los archivos nuevos
    public static void borraArchivosAntesdeActualizar(@Nullable List<String> archivosNuevos, String TAG_FOLDER) {
        if (archivosNuevos == null) return;

        if (!TAG_FOLDER.equals("/.Pasitos/Audio") && !TAG_FOLDER.equals("/.Pasitos/Image")) {
            Log.e(TAG + " Dars", "borraArchivosAntesdeActualizar: Unknown FOLDER_TAG = ?" + TAG_FOLDER);
            return;
        }

        List<File> arhivosExistentes;
        List<File> archivosAeliminar = new ArrayList<>();
        Log.d("Archivos a eliminar", "size: " + archivosAeliminar.size());

        switch (TAG_FOLDER) {
            case "/.Pasitos/Image":
                arhivosExistentes = listFF("/.Pasitos/Image");
                break;
            case "/.Pasitos/Audio":
                arhivosExistentes = listFF("/.Pasitos/Audio");
                break;
            default:
                Log.e(TAG + " Dars", "borraArchivosAntesdeActualizar: Unknown FOLDER_TAG = ?" + TAG_FOLDER);
                return;
        }

        // listFF gives null for a missing folder, and then nothing is deleted.
        if (arhivosExistentes != null) {
            for (File archivoExistente : arhivosExistentes) {

                for (String archivoNuevo : archivosNuevos) {
                    // The contains check keeps a file from being listed twice when two URLs end in
                    // the same name.
                    if (AndroidUtilities.getFileNameFromString(archivoExistente.getAbsolutePath()).equals(AndroidUtilities.getFileNameFromString(archivoNuevo)) && !archivosAeliminar.contains(archivoExistente)) {
                        archivosAeliminar.add(archivoExistente);
                    }
                }
            }
            Log.i(TAG + " Dars", "borraArchivosAntesdeActualizar:" + TAG_FOLDER + "\n Archivos existentes " + arhivosExistentes.size()
                    + "\nArchivos nuevos " + archivosNuevos.size()
                    + "\nArchivos a eliminar/actualizar " + archivosAeliminar.size());
        }

        // Failed deletions are counted and logged, not thrown, so downloadMedia still goes on to
        // queue its downloads.
        int control = 0;
        for (File archivo : archivosAeliminar) {
            if (!archivo.delete()) {
                Log.e(TAG, "borraArchivosAntesdeActualizar: Error al borrar " + archivo.getAbsolutePath());
                control++;
            }
        }

        Log.i(TAG + " Dars", "borraArchivosAntesdeActualizar: Errores al borrar: " + control);
    }

    /**
     * Each URL is queued once, in first-seen order, even when several tasks share it.
     */
    public static MyDownloadManager downloadMedia(List<Task> tareas, Context theContext, MyDownloadManager.AudioDownLoadServiceInterface downLoadServiceInterface) {
        List<String> listaURLimagenes = new ArrayList<>();
        List<String> listaURLaudios = new ArrayList<>();
        for (Task tarea : tareas) {
            List<String> listaURLimagenesAUX = tarea.getSubTaskURLPics();
            List<String> listaURLaudiosAUX = tarea.getSubTaskURLSound();

            // The linear scan keeps only the first occurrence of each URL; its cost grows with the
            // square of the URL count.
            for (String imagen_nueva : listaURLimagenesAUX) {
                boolean bandera = true;

                for (String imagen_existente : listaURLimagenes) {
                    if (imagen_nueva.equals(imagen_existente)) {
                        bandera = false;
                    }
                }
                if (bandera) {
                    listaURLimagenes.add(imagen_nueva);
                }
            }

            for (String audio_nuevo : listaURLaudiosAUX) {
                boolean bandera = true;

                for (String audio_existente : listaURLaudios) {
                    if (audio_nuevo.equals(audio_existente)) {
                        bandera = false;
                    }
                }
                if (bandera) {
                    listaURLaudios.add(audio_nuevo);
                }
            }
        }
        Log.d("info" , "Info" + listaURLaudios.size());
        // Files with matching names are deleted before queuing, so each download writes a fresh
        // copy under that name.
        AndroidUtilities.borraArchivosAntesdeActualizar(listaURLimagenes, "/.Pasitos/Image");
        AndroidUtilities.borraArchivosAntesdeActualizar(listaURLaudios, "/.Pasitos/Audio");

        MyDownloadManager manager = new MyDownloadManager(theContext);

        // Image downloads get ids 1000, 1001 and so on, and sound downloads 2000, 2001 and so on,
        // so the two kinds are numbered apart within one manager.
        int id = 1000;
        for (String enlace_img : listaURLimagenes) {
            manager.addDownload(enlace_img, "/.Pasitos/Image", AndroidUtilities.getFileNameFromString(enlace_img), id);
            id++;
        }

        id = 2000;
        for (String enlace_aud : listaURLaudios) {
            manager.addDownload(enlace_aud, "/.Pasitos/Audio", AndroidUtilities.getFileNameFromString(enlace_aud), id);
            id++;
        }

        // The listener is attached before startDownloads is called.
        manager.setListener(downLoadServiceInterface);
        manager.startDownloads();
        return manager;
    }


    public static int dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel.
        // Example: density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * This method converts scale independent pixels to device specific pixels.
     *
     * @param resources The resources of the specified {@link Context}.
     * @param sp        A value in sp (scale independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent Pixels equivalent to sp according to device
     */
    public static float sp2px(Resources resources, float sp) {
        // scaledDensity includes the user's font size setting, and the result is not rounded.
        // Example: scaledDensity 3.0 and 14 sp give 42.0.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

}

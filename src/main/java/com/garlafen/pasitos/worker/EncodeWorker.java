package com.garlafen.pasitos.worker;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garlafen.pasitos.utils.EncryptDecryptUtils;
import com.garlafen.pasitos.utils.FileUtils;

import java.io.File;

public class EncodeWorker extends Worker {
    public EncodeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        encode("/.Pasitos/Audio");
        encode("/.Pasitos/Image");

        return Result.success();
    }

    private void encode(String dir) {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + dir);

        File[] arhivosExistentes = null;
        try {
            arhivosExistentes = folder.listFiles();
        } catch (NullPointerException e) {
        }

        if (arhivosExistentes != null) {
            Log.d("Cantidad de archivos", String.valueOf(arhivosExistentes.length));

            for (File archivoExistente : arhivosExistentes) {
                Log.d("Archivo existente =", archivoExistente.getName() + " " + archivoExistente.getAbsolutePath());
                Log.d("Archivo existente =", archivoExistente.getName() + " " + archivoExistente.getAbsolutePath());

                byte[] filedata = FileUtils.readFile(archivoExistente.getPath());
                byte[] filedataEncoded = new byte[0];
                try {
                    filedataEncoded = EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(getApplicationContext()).getSecretKey(),
                            filedata);
                    // Saved only when encryption succeeded, so a failure leaves the file as it was.
                    FileUtils.saveFile(filedataEncoded, archivoExistente.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("Filedata", "filedata: " + filedataEncoded.length);
            }
        } else {
            Log.d("No archivos existentes", "No hay");
        }
    }

}

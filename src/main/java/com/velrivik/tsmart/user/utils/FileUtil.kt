package com.velrivik.tsmart.user.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {

    /**
     * Saves the bitmap as a JPEG under the public pictures folder and posts whether it worked.
     */
    fun save(fileName: String, bitmap: Bitmap, result: MutableLiveData<Boolean>) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val ok = try {
            if (!dir.exists()) {
                dir.mkdirs()
            }
            FileOutputStream(File(dir, fileName)).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
        result.postValue(ok)
    }

    /**
     * A content uri from the app's FileProvider ("<package>.fileprovider") when one is declared,
     * otherwise a plain file uri.
     */
    fun getUriForFile(context: Context, file: File): Uri {
        file.parentFile?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }
}

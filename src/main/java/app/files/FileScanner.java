/*
 * Scans one folder, without recursion, and turns its files into FileItem records filtered by the
 * media settings in AppSettings. scanFiles lists the non-directory entries, keeps those matching
 * the choose mode, the MIME list and the GIF flag, and reads size, date, duration and dimensions
 * for each. buildScanResult calls scanFiles, sorts the items with ListSorter and wraps them in a
 * MediaFolder whose cover fields come from the first sorted item.
 */
package app.files;

import android.content.Context;
import android.text.TextUtils;

import app.util.FileHelper;
import app.util.ListSorter;
import app.util.RuntimeFlags;

import app.push.util.PushUtils;

import app.config.AppSettings;
import app.mime.FileTypes;
import app.entity.FileItem;
import app.entity.MediaFolder;
import app.entity.MediaInfo;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class FileScanner {
   /**
    * Returns null for an empty or null path, and an empty list when the folder is missing or
    * cannot be listed.
    */
   public static ArrayList<FileItem> scanFiles(Context context, String folderPath) {
      if (TextUtils.isEmpty(folderPath)) {
         return null;
      } else {
         ArrayList<FileItem> result = new ArrayList<>();
         File folder = new File(folderPath);
         if (!folder.exists()) {
            return result;
         } else {
            File[] files = folder.listFiles(new NonDirectoryFilter());
            if (files == null) {
               return result;
            } else {
               AppSettings settings = AppSettings.getInstance();
               MessageDigest noDigest = null;

               MessageDigest digest;
               try {
                  // A single digest serves every file, because digest() resets it after each hash.
                  digest = MessageDigest.getInstance("MD5");
               } catch (NoSuchAlgorithmException e) {
                  e.printStackTrace();
                  digest = noDigest;
               }

               boolean accepted;
               String mimeType;
               int chooseMode;
               FileItem item;
               for(File file : files) {
                  mimeType = FileHelper.getMimeType(file.getAbsolutePath());
                  chooseMode = settings.chooseMode;
                  // Mode 1 keeps images, 2 videos and 3 audio; any other mode keeps every file.
                  if (chooseMode == 1) {
                     accepted = FileTypes.isImage(mimeType);
                  } else if (chooseMode == 2) {
                     accepted = FileTypes.isVideo(mimeType);
                  } else if (chooseMode == 3) {
                     accepted = FileTypes.isAudio(mimeType);
                  } else {
                     accepted = true;
                  }

                  // An empty or null queryMimeTypes list allows all types; GIFs pass only when
                  // includeGif is set.
                  if (accepted && (settings.queryMimeTypes == null || settings.queryMimeTypes.size() <= 0 || settings.queryMimeTypes.contains(mimeType)) && (settings.includeGif || !FileTypes.isGif(mimeType))) {
                     String path = file.getAbsolutePath();
                     long size = file.length();
                     // id is the MD5 of the path, or the modification time in seconds without MD5
                     long id;
                     if (digest != null) {
                        digest.update(path.getBytes());
                        // BigInteger.longValue keeps the low 64 bits of the 128-bit hash, read as
                        // a positive number, so the same path always gives the same id.
                        id = (new BigInteger(1, digest.digest())).longValue();
                     } else {
                        id = file.lastModified() / 1000L;
                     }

                     // Derived from the folder name alone, so every item from one folder shares a
                     // bucket id.
                     long bucketId = PushUtils.toLong(folder.getName().hashCode());
                     // Milliseconds are turned into whole seconds, e.g. 5,500 ms gives 5.
                     long dateAdded = file.lastModified() / 1000L;
                     long duration;
                     MediaInfo info;
                     if (FileTypes.isVideo(mimeType)) {
                        info = FileHelper.getVideoInfo(context, path);
                        duration = info.duration;
                     } else if (FileTypes.isAudio(mimeType)) {
                        info = FileHelper.getAudioInfo(context, path);
                        duration = info.duration;
                     } else {
                        info = FileHelper.getImageInfo(context, path);
                        duration = 0L;
                     }

                     if (FileTypes.isVideo(mimeType) || FileTypes.isAudio(mimeType)) {
                        // A limit of 0 or less switches that bound off; for example minDuration
                        // 3000 drops a 2000 clip.
                        if (settings.minDuration > 0 && duration < (long)settings.minDuration) {
                           continue;
                        }

                        if (settings.maxDuration > 0 && duration > (long)settings.maxDuration) {
                           continue;
                        }

                        // Video or audio with no duration, or with an empty file, is always
                        // skipped.
                        if (duration == 0L || size <= 0L) {
                           continue;
                        }
                     }

                     item = FileItem.create(id, path, path, file.getName(), folder.getName(), duration, settings.chooseMode, mimeType, info.width, info.height, size, bucketId, dateAdded);
                     // sandboxPath repeats the real path only while the runtime flag is on, and is
                     // cleared otherwise.
                     if (RuntimeFlags.isEnabled()) {
                        item.sandboxPath = path;
                     } else {
                        item.sandboxPath = null;
                     }

                     result.add(item);
                  }
               }

               return result;
            }
         }
      }
   }

   public static MediaFolder buildScanResult(Context context, String folderPath) {
      ArrayList items = scanFiles(context, folderPath);
      MediaFolder folder;
      // A null list and an empty list both give a null folder.
      if (items != null && items.size() > 0) {
         ListSorter.sort(items);
         // The first item after sorting decides the folder's name, cover path, MIME type and
         // bucket id.
         FileItem first = (FileItem)items.get(0);
         folder = new MediaFolder();
         folder.folderName = first.parentFolderName;
         folder.firstImagePath = first.path;
         folder.firstMimeType = first.mimeType;
         folder.bucketId = first.bucketId;
         folder.totalCount = items.size();
         folder.items = items;
      } else {
         folder = null;
      }

      return folder;
   }

   /**
    * Lets listFiles return plain files only, which keeps subfolders out of the scan.
    */
   static class NonDirectoryFilter implements FileFilter {
      public final boolean accept(File file) {
         return !file.isDirectory();
      }
   }
}

/*
 * Static helpers check file existence, delete recursively, total sizes, move and copy files, and
 * an instance extracts one zip archive into a target directory. The constructor stores the archive
 * path and target directory and creates that directory at once. unzip() then streams the entries
 * in archive order and skips any entry whose resolved path falls outside the target directory.
 * Errors in the zip, move and copy helpers are caught and logged or printed rather than thrown.
 */
package com.yy.huanju.commonModel;

import android.os.Environment;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import sg.bigo.common.IoUtils;

public class FileUtil {
	private String zipFile;
	/**
	 * Target directory for extracted entries; the constructor creates it before any unzip call.
	 */
	private String unzipDirectory;
	public static boolean isExist(String path) {
		// A null or empty path counts as not existing without touching the filesystem.
		if(TextUtils.isEmpty(path)){
			return false;
		}
		
		File f = new File(path);
		return f.exists();
		
	}
	
	/**
	 * True only when the archive opens and its entry count equals validFileCount exactly: 5
	 * entries against 5 passes, against 4 fails. Any failure to open or read the archive gives
	 * false, and the archive is closed in every case.
	 */
	public static boolean isValid(File file, int validFileCount) {
	    boolean valid = true;
	    ZipFile zipfile = null;
	    try {
	        zipfile = new ZipFile(file);
	        valid = zipfile.size() == validFileCount;
	    } catch (ZipException e) {
	        valid = false;
	    } catch (IOException e) {
            valid = false;
        } catch (Exception e) {
	        valid = false;
	    } finally {
	        if (zipfile != null) {
	            try {
                    zipfile.close();
                } catch (IOException ignored) {
                }
	        }
	    }

	    return valid;
	}
	
	public FileUtil(String zipFile, String unzipDirectory) {
		super();
		this.zipFile = zipFile;
		this.unzipDirectory = unzipDirectory;
		// Creating the target directory here means it exists even for an archive with no entries.
		dirChecker("");
	}

	public void unzip() {
		FileInputStream fin = null;
		BufferedOutputStream bufferOut = null;
		FileOutputStream fout = null;
		ZipInputStream zis = null;
		try {
		    fin = new FileInputStream(zipFile);
		    zis = new ZipInputStream(fin);
		    
			ZipEntry ze = null;
			// One exception ends the whole loop. Entries already written stay on disk.
			while ((ze = zis.getNextEntry()) != null) {
				// Each entry name is resolved against the target directory and skipped unless it
				// stays inside; an entry such as ../x is logged and not written.
				if (!isInsideUnzipDirectory(ze.getName())) {
					Log.e("Decompress", "unzip skip entry outside directory: " + ze.getName());
					continue;
				}
				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
                    // Parent directories are created here as needed, so a file entry may come
                    // before, or without, the directory entry that holds it.
                    File f = new File(unzipDirectory, ze.getName());
                    if (!f.exists()) {
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                    }
					// An existing file is overwritten from its start.
					fout = new FileOutputStream(f);
					bufferOut = new BufferedOutputStream(fout);
					int c;
					byte[] buffer = new byte[8192];
					while ((c = zis.read(buffer)) != -1) {
						bufferOut.write(buffer, 0, c);
						bufferOut.flush();
					}
					zis.closeEntry();
					// Streams are closed after each entry. The finally block closes the last pair
					// again, which covers an exception thrown in the middle of an entry.
					bufferOut.close();
					fout.close();
				}
			}
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		} finally {
		    if (bufferOut != null) {
		        try {
	                bufferOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
		    }
		    
		    if (fout != null) {
		        try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
		    }

		    if (zis != null) {
		        try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    }
		    
		    if (fin != null) {
		        try {
		            fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    }
		}
	}

	private boolean isInsideUnzipDirectory(String name) throws IOException {
		// Both paths are canonicalized, so .. segments and symbolic links are resolved before the
		// comparison.
		String base = new File(unzipDirectory, "").getCanonicalPath();
		String target = new File(unzipDirectory, name).getCanonicalPath();
		// The separator suffix stops a sibling such as /data/out2 from matching base /data/out by
		// prefix alone.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 压缩包内文件名，包含目录名的处理
	 */
	private void dirChecker(String dir) {
		// mkdirs also creates any missing parent directories of the entry.
		File f = new File(unzipDirectory + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	public static void delete(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
		  return;
		}
		
		delete(new File(filePath));
	}


	/**
	 * Deletes depth-first, since a non-empty directory cannot be deleted: children go before their
	 * directory. A path that is neither a file nor a directory, such as a missing one, is left
	 * alone, and delete results are not checked.
	 */
	public static void delete(File file) {
		if ( file.isFile() ) {
		    file.delete();
		    return ;
		}

		if ( file.isDirectory() ) {
			File[] childFiles = file.listFiles();
			// listFiles returns null on an I/O error; that case is treated like an empty
			// directory.
			if ( childFiles == null || childFiles.length == 0 ) {
				file.delete();
				return ;
			}

			for ( File child : childFiles ) {
				delete( child );
			}
			file.delete();
		}
	}

	private boolean existSDCard() {
		// True only when external storage is mounted with read and write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
    /**
     * 获取文件大小，包括文件夹
     */
    public static long calculateFileSize(String strFilePath) {
        return calculateFileSize(strFilePath == null ? null : new File(strFilePath));
    }

    /**
     * Sums file lengths recursively. A null or missing file, or an unreadable directory, counts as
     * 0. A directory holding a 10-byte file and a subfolder with a 5-byte file totals 15.
     */
    public static long calculateFileSize(File file) {
        long size = 0L;

        if (file == null)
            return 0L;

        if (file.exists())
            if (!file.isDirectory()) {
                size = file.length();
            } else {
                File[] files = file.listFiles();
                if (files == null)
                    return 0L;

                for (File file1 : files) {
                    size += (file1.isDirectory()) ? calculateFileSize(file1) : file1.length();
                }
            }

        return size;
    }
    
    /**
     * A directory is recreated as descPath/<its name> and its contents are renamed into it, while
     * a single file is renamed to descPath itself. Returns false for a missing source, a failed
     * nested move or any exception.
     */
    public static boolean MoveFolder(String srcPath, String descPath) {
        try {
            File srcDir = new File(srcPath);
            if (!srcDir.exists()) {
                return false;
            }
            if (srcDir.isDirectory()) {
                descPath = descPath + File.separator + srcDir.getName();
            }
            File newDir = new File(descPath);
            if (srcDir.isDirectory() && !newDir.exists()) {
                newDir.mkdirs(); 
            }
            if (!srcDir.isDirectory()) {
                return srcDir.renameTo(new File(descPath));
            }
            File[] files = srcDir.listFiles();
            if (files == null) {
                return true;
            }
            for (File file : files) {
                // Subdirectories are moved by recursion into the new directory; the emptied source
                // subdirectory is then deleted.
                if (file.isDirectory()) 
                {  
                    if (!MoveFolder(file.getPath(), descPath))
                        return false;
                    else
                        file.delete();
                } 
                file.renameTo(new File(newDir.getPath() + File.separator + file.getName()));
            }
            srcDir.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Copies one file to an exact destination path, overwriting it. A missing source returns with
     * nothing created, errors are printed, and both streams are closed in finally.
     */
    public static void CopySingleFile(String strSrcFilePath,
            String strDestFilePath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File srcFile = new File(strSrcFilePath);
            if (!srcFile.exists()) {
                return;
            }

            fis = new FileInputStream(strSrcFilePath);
            fos = new FileOutputStream(strDestFilePath);

            byte[] bytBuffer = new byte[1444];
            int nLen = -1;
            while ((nLen = fis.read(bytBuffer)) != -1) {
                fos.write(bytBuffer, 0, nLen);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * The destination is a directory: the file keeps its own name, so /a/b.txt copied into /c
     * gives /c/b.txt.
     */
    public static void CopySingleFileTo(String strSrcFilePath, String strDestDirPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File srcFile = new File(strSrcFilePath);
            String strDestFilePath = strDestDirPath + File.separator
                    + srcFile.getName();
            if (!srcFile.exists()) {
                return;
            }

            fis = new FileInputStream(strSrcFilePath);
            fos = new FileOutputStream(strDestFilePath);

            byte[] bytBuffer = new byte[1444];
            int nLen = -1;
            while ((nLen = fis.read(bytBuffer)) != -1) {
                fos.write(bytBuffer, 0, nLen);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Copies the folder itself, not just its contents: /src/foo copied into /dst produces
     * /dst/foo. Files share one 5 KB buffer, and subfolders are copied by recursion with the new
     * folder as the next destination.
     */
    public static void copyFolderWithSelf(String fromPath, String toPath) {
        try {
            File f1 = new File(fromPath);
            String folderName = f1.getName();
            toPath = toPath + File.separator + folderName;

            File f2 = new File(toPath);
            if (f1.isDirectory() && !f2.exists()) {
                f2.mkdirs();
            }

            int len = 0;
            int BUFFER_SIZE = 1024 * 5;
            byte[] b = new byte[BUFFER_SIZE];
            // list() is null when fromPath is not a readable directory; the loop then throws, and
            // the catch below prints the exception.
            String path[] = f1.list();
            for (String element : path) {
                File iFile = null;
                // Accepts a fromPath with or without a trailing separator.
                if (fromPath.endsWith(File.separator)) {
                    iFile = new File(fromPath + element);
                } else {
                    iFile = new File(fromPath + File.separator + element);
                }
                if (iFile.isFile()) {
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new FileInputStream(iFile);
                        out = new FileOutputStream(toPath + File.separator + iFile.getName());

                        while ((len = in.read(b)) != -1) {
                            out.write(b, 0, len);
                        }
                        out.flush();
                    } finally {
                        IoUtils.closeQuietly(in);
                        IoUtils.closeQuietly(out);
                    }
                }
                if (iFile.isDirectory()) {
                    copyFolderWithSelf(fromPath + "/" + element, toPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

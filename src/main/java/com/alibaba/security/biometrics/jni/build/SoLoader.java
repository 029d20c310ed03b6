/*
 * Copies a native library bundled in the class path into a per-library folder under the app's
 * files directory, then loads it with System.load. loadSoLibrary builds the file names and picks a
 * resource path from Build.CPU_ABI. It then calls copyApkSoTo, which clears earlier files sharing
 * the library prefix and creates the folder, and copySoFromApk, which streams the resource into
 * place. appContext is static state set by the constructor and read by loadSoLibrary, so an
 * instance must be created before loading. supportsNeon is independent and scans /proc/cpuinfo.
 */
package com.alibaba.security.biometrics.jni.build;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.cloud.build.BuilderAppender;
import com.alibaba.security.cloud.build.BuilderFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * so库加载类
 */
public class SoLoader {

    /**
     * Created lazily by getInstance; being public, it can also be read or replaced directly.
     */
    public static SoLoader instance;

    /**
     * Shared by all instances, and each constructor call overwrites it, so a later new
     * SoLoader(context) changes the directory every instance uses.
     */
    public static Context appContext;

    public SoLoader(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is ignored once the instance exists.
     */
    public synchronized static SoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SoLoader(context);
        }
        return instance;
    }

    /**
     * 将so库从apk拷贝到files目录下并加载
     */
    public boolean loadSoLibrary(String soName) {
        boolean success = false;
        // For soName "abc" this gives folder "abc_bak" and file "libabc.so", so the copy lands at
        // filesDir/abc_bak/libabc.so.
        String soFolder = soName+"_bak";
        File filesDir = appContext.getFilesDir();
        String dataDirectory = filesDir.toString();
        new StringBuilder("loadSO").append(soName);
        String soLibName = null;
        // 通过 Build.CPU_ABI获取cpuAbi
        String cpuAbi = Build.CPU_ABI;
        // 定义lib在apk中的资源路径
        String apkPath = null;
        boolean validCpuAbi = false;

        soLibName = "lib"+soName+".so";
        new StringBuilder("copySo2DataLib, dataDirectory=").append(dataDirectory).append(", soFolder=").append(soFolder).append(", soName=").append(soName).append(", Build.CPU_ABI=").append(cpuAbi).append(",soLibName=").append(soLibName);
        // x86, every armeabi variant and every arm64 variant all resolve to the same lib/armeabi
        // path; any other ABI string leaves validCpuAbi false, and nothing is copied.
        if ("x86".equals(cpuAbi)) {
            apkPath = "lib/armeabi/" + soLibName;
            validCpuAbi = true;
        } else if (cpuAbi.startsWith("armeabi")) {
            apkPath = "lib/armeabi/" + soLibName;
            validCpuAbi = true;
        } else if (cpuAbi.startsWith("arm64")) {
            apkPath = "lib/armeabi/" + soLibName;
            validCpuAbi = true;
        }
        if (validCpuAbi) {
            success = copyApkSoTo(dataDirectory, soFolder, soName, apkPath, soLibName);
        } else {
            new StringBuilder("model is not support for the so:").append(soName);
        }
        // Here success only means the copy finished; it is then recomputed from the existence
        // check and the System.load outcome.
        if (success) {
            String soLibDir = BuilderAppender.appendAll(BuilderFactory.create(soFolder), File.separator, soLibName);
            String filePath = soLibDir;
            File soFile = new File(BuilderAppender.appendAll(new StringBuilder().append(filesDir.toString()), File.separator, filePath));
            if (soFile.exists()) {
                try {
                    new StringBuilder().append("System.load:").append(soFile.toString());
                    System.load(soFile.toString());
                    success = true;
                } catch (UnsatisfiedLinkError ule){
                    success = false;
                }
            } else {
                success = false;
                String.format(Locale.ENGLISH, "error can't find %1$s lib in plugins_lib", soName);
            }
        } else {
            String.format(Locale.ENGLISH, "error copy %1$s lib fail", soName);
        }
        return success;
    }

    /**
     * An inner, non-static class, so it needs an enclosing SoLoader. It matches by plain name
     * prefix: "libabc" accepts "libabc.so" but also "libabcd.so".
     */
    class PrefixFileFilter implements FileFilter {
        public String prefix = "";

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File pathname) {
            return pathname.getName().startsWith(prefix);
        }
    }

    /**
     * 清理旧的so文件后将so库拷贝到数据目录
     */
    private boolean copyApkSoTo(String dataDirectory, String rootFolder, String soName, String in, String outFileName) {
        boolean hasCopy = false;
        String soLibDir = dataDirectory + File.separator + rootFolder;
        try {
            File soFile = null;
            File sdkSo = new File(soLibDir);
            soFile = new File(sdkSo.toString() + File.separator + outFileName);
            try {
                // On the first run the folder does not exist, listFiles returns null and the loop
                // throws; the empty catch makes this cleanup best effort so the copy still
                // proceeds.
                File[] oldSoFiles = sdkSo.listFiles(new PrefixFileFilter("lib"+soName));
                for (File file : oldSoFiles) {
                    deleteRecursively(file);
                }
            } catch (Exception e) {
            }
            // Runs after cleanup, so the folder exists before copySoFromApk creates the file
            // inside it.
            sdkSo.mkdirs();

            hasCopy = copySoFromApk(dataDirectory, in, outFileName, soFile);
        } catch (Exception e) {
            hasCopy = false;
        }
        return hasCopy;
    }

    /**
     * 从apk中复制so库到指定文件
     */
    public final boolean copySoFromApk(String dataDirectory, String in, String outFileName, File soFile) {
        FileOutputStream out = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean hasCopy = false;
        is = SoLoader.class.getClassLoader().getResourceAsStream(in);
        if (is != null) {
            try {
                // The old file is deleted and recreated so the copy always starts from an empty
                // file.
                if (soFile.exists()) {
                    soFile.delete();
                }
                soFile.createNewFile();
                bis = new BufferedInputStream(is);
                out = new FileOutputStream(soFile);
                bos = new BufferedOutputStream(out);

                int len = 0;
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                out.flush();
                hasCopy = true;
            } catch (FileNotFoundException fnfe) {
                hasCopy = false;
            } catch (IOException ie) {
                hasCopy = false;
            } finally {
                // Closing failures in any stream turn the result false even after a complete copy.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    // 关闭失败视为拷贝失败
                    hasCopy = false;
                }
            }
            // bis.close has already closed this underlying stream; errors from this second close
            // are ignored.
            try {
                is.close();
            } catch (IOException e) {
            }
        } else {
            new StringBuilder("error: can't find ").append(outFileName).append(" in apk");
            hasCopy = false;
        }
        return hasCopy;
    }

    /**
     * Deletes a directory's contents depth-first before the directory itself. Missing paths are
     * skipped, and the results of delete are not checked.
     */
    public final void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                final File[] tmp = fileOrDirectory.listFiles();
                for (int i = 0; i < tmp.length; i++) {
                    deleteRecursively(tmp[i]);
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * 读取/proc/cpuinfo判断cpu是否支持neon指令
     */
    public static  boolean supportsNeon() {
        boolean rsnl = false;
        FileInputStream fin;
        InputStreamReader isr;
        BufferedReader br;

        // If the file cannot be opened, the method reports no NEON support.
        try {
            fin = new FileInputStream("/proc/cpuinfo");
            isr = new InputStreamReader(fin);
            br = new BufferedReader(isr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            try {
                String line;
                while((line = br.readLine()) != null) {
                    // Lowercasing lets a line beginning "Features" match the "features" prefix.
                    line = line.trim().toLowerCase();
                    // Only the first features line is examined; the outer break stops the scan
                    // there. Tokens split on single spaces, so "features : fp asimd" yields the
                    // token "asimd", which sets the flag.
                    if(line.startsWith("features")) {
                        String[] items = line.split(" ");
                        for (String s : items) {
                            if(s.contains("neon") || "asimd".equals(s)) {
                                rsnl = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            } finally {
                // The readers are closed in finally; an exception from these closes makes the
                // method return false even if NEON was found.
                br.close();
                isr.close();
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return rsnl;
    }
}

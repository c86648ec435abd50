/*
 * Receives one downloaded dex patch part in chunks, writes it to a local patch file, then checks
 * and installs it. The constructor parses the plugin name, ABI, version tag, version code and part
 * index out of the last URL segment. writeChunk opens the shared RandomAccessFile on its first
 * call and writes each chunk at its offset. install (or closeFile) must come after the last chunk:
 * install closes the handle, checks the file against the checksum, installs and optimizes the dex,
 * then deletes the downloaded file.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DexPartDownloader {
	private RandomAccessFile accessFile;
	String pluginName;
	String versionTag;
	String abi;
	int versionCode;
	int partIndex;

	public String url;
	public String checksum;
	public String signature;
	String fileName;

	/**
	 * Expects a last path segment like "p_arm_tag_12_3.dex": pluginName "p", abi "arm", versionTag
	 * "tag", versionCode 12, partIndex 3. Fewer than five underscore pieces, or a non-numeric code
	 * or index, throws out of the constructor.
	 */
	public DexPartDownloader(String url, String checksum, String signature) {
		this.url = url;
		this.checksum = checksum;
		this.signature = signature;
		String[] urlParts = url.split("/");
		this.fileName = urlParts[urlParts.length - 1];
		String[] fileNameParts = fileName.split("_");
		this.pluginName = fileNameParts[0];
		this.versionTag = fileNameParts[2];
		this.abi = fileNameParts[1];
		this.versionCode = Integer.parseInt(fileNameParts[3]);
		String[] indexCutParts = fileNameParts[4].split("\\.");
		this.partIndex = Integer.parseInt(indexCutParts[0]);
	}

	public void install(Context context, PluginInfo info) {
		try {
			// A null handle means writeChunk never opened a file, so there is nothing to check or
			// install.
			if (accessFile == null) {
				return;
			}
			try {
				accessFile.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String checksum = this.checksum;
			// The handle is closed first so that every written byte is on disk before the checksum
			// reads the file. On a mismatch, the file is deleted and nothing is installed.
			if (!CrashRecovery.verifyChecksum(CrashRecovery.getPatchFilePath(context, this.fileName), checksum)) {
				// checksum invalid
				try {
					File file = new File(CrashRecovery.getPatchFilePath(context, this.fileName));
					file.delete();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return;
			}
			String signature = this.signature;
			try {
				// The patch is installed in "usedex" mode before the dex for this plugin and
				// info.version is optimized with the app's class loader. After that, the
				// downloaded file is removed. Failures are printed and not rethrown.
				PatchRequest patchRequest = new PatchRequest(checksum, signature, this.abi);
				patchRequest.mode = "usedex";
				CrashRecovery.installPatch(context, info, patchRequest,
						CrashRecovery.getPatchFilePath(context, fileName));
				PluginClassLoader.optimizeDex(context, info,
						CrashRecovery.getDexPath(context, this.pluginName, info.version),
						CrashRecovery.getOptimizedDexDir(context), null, context.getClassLoader(), this.abi);
				File destFile = new File(CrashRecovery.getPatchFilePath(context, fileName));
				if (destFile.exists()) {
					destFile.delete();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void writeChunk(Context context, byte[] content, long offset) {
		try {
			// The file is opened lazily on the first chunk, after its parent directories are
			// created. Mode "rw" creates the file if it is absent.
			if (accessFile == null) {
				File patchFile = new File(CrashRecovery.getPatchFilePath(context, fileName));
				File parent = patchFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				try {
					accessFile = new RandomAccessFile(patchFile, "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			try {
				// Seeking to the given offset lets chunks arrive in any order. If the open failed,
				// accessFile is still null, so this line throws, the outer catch prints the
				// exception, and the next call tries to open the file again.
				accessFile.seek(offset);
				accessFile.write(content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only closes the handle if one was opened. The file on disk is left as it is and is neither
	 * checked nor deleted.
	 */
	public void closeFile(Throwable throwable) {
		try {
			if (accessFile == null) {
				return;
			}
			try {
				accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

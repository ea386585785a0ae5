/*
 * Unpacks every entry of a zip file below a target directory, creating folders as needed and
 * overwriting existing files; try-with-resources closes the archive and each stream.
 */
package res;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Entpackt ein Zip-Archiv samt Ordnern in ein Verzeichnis
 */
public class ZipArchiveExtractor {

	public void extractArchive(File archive, File destDir) throws IOException {
		try (ZipFile zipFile = new ZipFile(archive)) {
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File f = new File(destDir, entry.getName());
				// nur innerhalb von destDir entpacken
				if (!f.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Eintrag ausserhalb des Zielordners: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry); FileOutputStream out = new FileOutputStream(f)) {
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = in.read(buf)) != -1) {
						out.write(buf, 0, i);
					}
				}
			}
		}
	}
}

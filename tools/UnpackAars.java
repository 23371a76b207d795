/*
 * Copies the compiled classes out of Android library archives. main lists each .aar in args[0],
 * opens it as a zip and hands classes.jar and every jar under libs/ to unpackJar, which writes
 * that jar's entries under args[1]. A class that appears in several jars ends up as the copy from
 * the jar processed last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Writes the classes of every AAR in a folder (classes.jar and libs/*.jar) into a classes folder. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        Files.createDirectories(out);
        // The output folder is created first, so a missing input folder still leaves an empty
        // output folder and exits without error.
        if (!Files.isDirectory(in)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream jar = zip.getInputStream(e)) {
                                unpackJar(jar, out);
                            }
                        }
                    }
                }
            }
        }
    }

    static void unpackJar(InputStream jar, Path out) throws IOException {
        // This stream is never closed here; the caller's try-with-resources closes the underlying
        // entry stream.
        ZipInputStream z = new ZipInputStream(jar);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Manifests and signature files under META-INF/ are not copied.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path target = out.resolve(e.getName()).normalize();
            // Entries whose normalized path lands outside out, such as "../x.class", are skipped.
            if (!target.startsWith(out)) continue;
            Files.createDirectories(target.getParent());
            // Files.copy reads z only to the end of the current entry, so the loop continues with
            // the next entry.
            Files.copy(z, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

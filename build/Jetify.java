// Build step: renames the old support-library classes that an AAR's classes.jar names to their androidx
// names (what jetifying does for ratingdialog 1.0.8). Usage: java -cp asm.jar:asm-commons.jar Jetify.java IN OUT
import java.io.*;
import java.util.Map;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    static final Map<String, String> NAMES = Map.of(
            "android/support/v7/app/AppCompatDialog", "androidx/appcompat/app/AppCompatDialog",
            "android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat",
            "android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat");

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, new SimpleRemapper(NAMES)), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}

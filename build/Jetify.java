/*
 * Copies each .class entry of the jar named by args[0] into the folder args[1], passing it through
 * ASM's ClassRemapper so every type name starting with a PREFIXES key has that key swapped for its
 * value. Other entries are skipped, and each class keeps its path from the jar.
 */
import java.io.*;
import java.nio.file.*;
import java.util.Map;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites an old support-library jar's classes to AndroidX names (as Gradle's jetifier would) into a classes folder. */
public class Jetify {
    static final Map<String, String> PREFIXES = Map.of(
            "android/support/v4/app/", "androidx/fragment/app/",
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    // No key is a prefix of another, so at most one matches and Map.of's
                    // unspecified order does not matter: "android/support/v4/app/Fragment" becomes
                    // "androidx/fragment/app/Fragment".
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
                ClassWriter writer = new ClassWriter(0);
                // readAllBytes stops at the end of the current entry.
                new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                Path out = Paths.get(args[1], entry.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Writes an aapt2 --stable-ids file from committed R.java files, so the resources they name keep
 * the numeric ids they give. Run with the JDK's single-file launcher:
 *   java StableIds.java APP_PACKAGE OUT_FILE R_JAVA...
 */
public class StableIds {
  public static void main(String[] a) throws IOException {
    Pattern type = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    Set<String> lines = new TreeSet<>();
    for (int i = 2; i < a.length; i++) {
      String current = null;
      for (String line : Files.readAllLines(Paths.get(a[i]))) {
        Matcher t = type.matcher(line);
        if (t.find() && !t.group(1).equals("R")) current = t.group(1);
        Matcher f = field.matcher(line);
        if (current != null && f.find() && !current.equals("styleable")) {
          long id = Long.decode(f.group(2));
          // R names a style "A.B" as A_B; aapt2 matches stable ids by the resource's own name
          String name = current.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
          lines.add(a[0] + ":" + current + "/" + name + " = 0x" + Long.toHexString(id));
        }
      }
    }
    Files.write(Paths.get(a[1]), lines);
  }
}

/*
 * Produces the name of the file to open next from a base name.
 */
package sg.bigo.apm.log;

public interface NameGenerator {
    public String generateName(String baseName);
}

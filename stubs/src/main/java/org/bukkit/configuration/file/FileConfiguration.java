/* Stand-in for Bukkit's FileConfiguration: a Configuration read from and written to a YAML file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends Configuration {
	public FileConfiguration(File file) {
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> map = new Yaml().load(in);
			if (map != null) {
				root = map;
			}
		} catch (IOException e) {
			// No file yet: the configuration starts empty.
		}
	}

	public void save(File file) throws IOException {
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml().dump(root, out);
		}
	}
}

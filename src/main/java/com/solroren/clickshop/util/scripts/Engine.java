package com.solroren.clickshop.util.scripts;

import com.solroren.clickshop.ClickShop;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * Handles Global Engine loading & script execution. 
 */
public class Engine {
	
	/**
	 * Script Engine Manager
	 */
	private ScriptEngineManager factory = new ScriptEngineManager();
	
	/**
	 * Global Script Engine
	 */
	private ScriptEngine engine = factory.getEngineByName("JavaScript");
	
	/**
	 * Loads the global engine.
	 * @param bindings Global bindings to use.
	 * @throws ScriptException 
	 */
	public Engine(Bindings bindings) throws ScriptException {
		// Global scope makes these bindings visible to every script this engine evaluates,
		// including startup.js below.
		this.engine.setBindings(bindings, ScriptContext.GLOBAL_SCOPE);
		//Run startup.js.
		try {
			// getScript returns null for a missing file, and evaluating null throws, which lands
			// in the last catch. Errors inside an existing startup.js are logged as they are.
			this.execute(getScript("startup"));
		}
		catch (ScriptException e)
		{
			ClickShop.logger.severe("Script Problem. Error: " + e.getMessage());
		}
		catch (Exception e)
		{
			ClickShop.logger.warning("No startup.js found. Skipping.");
		}
	}
	/**
	 * Loads a JS file.
	 * @param file Source File
	 * @return A string containing the source.
	 * @throws FileNotFoundException 
	 */
	public String loadScript(File file) throws FileNotFoundException {
		Scanner scanner = new Scanner(file);
		String script = "";
		while (scanner.hasNextLine()) {
			// Every line gets '\n', including the last one. An empty file gives "".
			script += scanner.nextLine() + '\n';
		}
		scanner.close();
		return script;
	}
	
	/**
	 * Returns the script source in the passed filename.
	 * @param name Name of the script to load from plugins/&lt;plugin&gt;/scripts
	 * @return Script source, or null if the file was not found.
	 */
	public String getScript(String name) {
		// The path is relative to the process working directory.
		File f = new File("plugins/" + ClickShop.plugin.getName() + "/scripts/"
				+ name + ".js");
		try {
			return loadScript(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Executes a JavaScript method.
	 * @param script JavaScript to execute
	 * @param function Function to execute
	 * @param params Parameters to pass to the function.
	 * @return Object returned
	 * @throws NoSuchMethodException 
	 * @throws ScriptException 
	 */
	public Object execute(String script, String function, Object[] params) throws NoSuchMethodException, ScriptException {
		try {
			// Each call evaluates into the one shared engine, so top-level definitions persist and
			// may replace earlier ones. Evaluation errors are rethrown, as invoke errors below are.
			this.engine.eval(script);
		} catch (ScriptException e) {
			ClickShop.logger.severe("Script Problem. Error: " + e.getMessage());
			throw e;
		}
		
		Invocable i = (Invocable) this.engine;
		try {
			return i.invokeFunction(function, params);
		} catch (NoSuchMethodException e) {
			ClickShop.logger.severe("Script Problem. No method named " + function);
			throw e;
		} catch (ScriptException e) {
			ClickShop.logger.severe("Script Problem. Error: " + e.getMessage());
			throw e;
		}
		
	}
	
	/**
	 * Evaluates a JavaScript source.
	 * @param script JavaScript to execute
	 * @throws ScriptException 
	 */
	public Object execute(String script) throws ScriptException {
		return this.engine.eval(script);
	}
	
	/**
	 * Returns the actual engine.
	 * @return Engine
	 */
	public ScriptEngine getActualEngine() {
		return this.engine;
	}
	
}

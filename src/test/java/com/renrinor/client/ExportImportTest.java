/*
 * Exercises Export and Import through the real file dialog, each click preceded by choose, which
 * scripts the answer. The build puts a dialog program first on the PATH; it answers with the path
 * written to the file named by DIALOG_ANSWER and records its arguments beside it. dialogArguments
 * reads those arguments back to tell a save dialog from an open one. The shared config, the editor
 * opening and the zombie rate helpers come from SaveTest.
 */
package com.renrinor.client;

import static com.renrinor.client.SaveTest.BASE;
import static com.renrinor.client.SaveTest.ZOMBIE;
import static com.renrinor.client.SaveTest.dirty;
import static com.renrinor.client.SaveTest.open;
import static com.renrinor.client.SaveTest.rate;
import static com.renrinor.client.SaveTest.zombieRate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;
import com.renrinor.TestGame;
import com.renrinor.client.ui.Widgets.Button;
import com.renrinor.config.ConfigJson;
import com.renrinor.config.ConfigManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export and Import through the real tinyfd file dialog. On Linux tinyfd runs the desktop's dialog program; the build
 * puts a stand-in zenity (src/test/dialog) first on the PATH, which answers with the path written to $DIALOG_ANSWER.
 */
class ExportImportTest {
	/** The icon-only buttons' tooltips on the narrow test window. */
	static final String EXPORT = "Write the current form to a JSON file.";
	static final String IMPORT = "Load a JSON file into the form. Nothing is saved until you press Save.";

	/**
	 * JUnit creates a new directory for each test to hold the chosen files.
	 */
	@TempDir
	Path dir;

	@Test
	void exportThenImportRoundTripsThroughChosenFiles() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		Driver d = open(new Driver(game));
		// The zombie rate is edited to 0 but not saved, so the export must carry the form's
		// unsaved edit.
		zombieRate(d, "0");
		// The chosen name has no extension, and the export writes rates.json.
		choose(dir.resolve("rates"));
		d.click(d.find(Button.class, EXPORT));
		assertEquals("Config exported", d.toast().title().getString());
		assertTrue(dialogArguments().contains("--save"), "export asks where to save");
		Path exported = dir.resolve("rates.json");
		assertEquals(0.0, ConfigJson.read(JsonParser.parseString(Files.readString(exported))).config.entities.get(ZOMBIE).spawnRate,
				"the form's edit is exported, .json added to the chosen name");

		// Revert drops the edit and shows the saved 100 again, so a later 0 can only come from the
		// import.
		d.click(d.find(Button.class, "Revert"));
		assertEquals("100", rate(d));
		choose(exported);
		d.click(d.find(Button.class, IMPORT));
		// The toast counts the mobs in the imported file, two here, and says nothing is saved yet.
		assertEquals("2 mobs loaded. Save to keep them.", d.toast().description().getString());
		assertFalse(dialogArguments().contains("--save"), "import asks for a file to open");
		assertEquals("0", rate(d), "the imported file is in the form");
		assertTrue(dirty(d));
		// Import only fills the form; the config file still holds BASE unchanged.
		assertEquals(BASE, Files.readString(ConfigManager.file()), "the saved file waits for Save");

		choose(dir.resolve("again.json"));
		d.click(d.find(Button.class, EXPORT));
		d.toast();
		// Exporting the imported form again must give identical text.
		assertEquals(Files.readString(exported), Files.readString(dir.resolve("again.json")), "a round trip changes nothing");
		game.stop();
	}

	@Test
	void importRefusesAFileWithProblemsAndNoMobs() throws IOException {
		TestGame game = TestGame.start();
		game.config(BASE);
		Driver d = open(new Driver(game));
		// An empty answer cancels the dialog.
		choose(null);
		d.click(d.find(Button.class, IMPORT));
		// While a dialog is open Import is disabled; until() ticks the game until it is enabled
		// again.
		assertFalse(d.find(Button.class, IMPORT).w().enabled(), "one dialog at a time");
		d.until("the cancelled dialog to end", () -> d.find(Button.class, IMPORT).w().enabled());

		// An array root is refused with a message naming the root, and the form stays clean.
		Files.writeString(dir.resolve("bad.json"), "[1]");
		choose(dir.resolve("bad.json"));
		d.click(d.find(Button.class, IMPORT));
		var toast = d.toast();
		assertEquals("Could not import the config", toast.title().getString());
		assertEquals("root: expected a json object", toast.description().getString());
		assertFalse(dirty(d), "the form is unchanged");

		// The unknown key counts as one problem, yet the mob is still loaded and the form becomes
		// unsaved.
		Files.writeString(dir.resolve("odd.json"), "{\"entities\":{\"" + ZOMBIE + "\":{\"spawn_rate\":0.25,\"bogus\":1}}}");
		choose(dir.resolve("odd.json"));
		d.click(d.find(Button.class, IMPORT));
		assertEquals("1 mobs loaded, 1 problems. Save to keep them.", d.toast().description().getString(),
				"mobs with problems are still imported");
		assertTrue(dirty(d));
		game.stop();
	}

	/** What the stand-in dialog answers next: a path, or null to cancel. */
	static void choose(Path path) throws IOException {
		// A path is written with a trailing newline; an empty file stands for cancel.
		Files.writeString(answerFile(), path == null ? "" : path + "\n");
	}

	static String dialogArguments() throws IOException {
		return Files.readString(Path.of(answerFile() + ".args"));
	}

	static Path answerFile() {
		String answer = System.getenv("DIALOG_ANSWER");
		// Checks both that the variable is set and that the first PATH entry holds an executable
		// named zenity.
		assertNotNull(answer, "DIALOG_ANSWER is set by the build for the stand-in dialog");
		assertTrue(Files.isExecutable(Path.of(System.getenv("PATH").split(java.io.File.pathSeparator)[0], "zenity")),
				"the stand-in zenity is first on the PATH and executable");
		return Path.of(answer);
	}
}

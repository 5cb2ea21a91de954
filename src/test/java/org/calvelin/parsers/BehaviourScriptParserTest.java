/*
 * Builds one behaviour script that passes validation and serialises it with and without its keys.
 * Keys hidden from the text are restored from the PasswordHandler on parsing, and a file saved
 * with its keys can be read by a handler that knows none. Then five fields are broken and
 * validation must report five problems, one per line.
 */
package org.calvelin.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.calvelin.PasswordHandler;
import org.calvelin.call.Handle;
import org.calvelin.service.spec.BehaviourScript;
import org.junit.Test;
import org.melrafen.model.XmlHandler;

/**
 * A behaviour script shown as text, read back from the text and checked before it is run.
 */
public class BehaviourScriptParserTest {

    private static final String URL = "http://localhost:8888";

    /**
     * Fills every section of the script, so that after a round trip any field that is dropped
     * shows up in the assertions. validateScript returns null for this script once it has been
     * read back.
     */
    private static BehaviourScript runnableScript(PasswordHandler handler) {
        BehaviourScript script = new BehaviourScript(handler);
        script.createServices = true;
        script.serverSpec.serverAddress = URL;
        script.serverSpec.password = "pw";
        script.serverSpec.adminKey = "key";
        script.serverSpec.startThreads = true;
        script.servicesNum = 4;
        script.minValue = 1;
        script.maxValue = 9;
        script.serviceClasses.put("Behaviour", "org.example.Behave");
        // Raw ArrayLists hold the jar files and data files; the Evaluator gets an empty list to
        // check that it comes back empty rather than missing.
        script.serviceJarFiles.put("Behaviour", new ArrayList(Arrays.asList("b.jar")));
        script.serviceClasses.put("Evaluator", "org.example.Judge");
        script.serviceJarFiles.put("Evaluator", new ArrayList());
        script.dataConditions = new ArrayList(Arrays.asList("data/a.xml", "data/b.xml"));
        script.constructorParams.addAll(Arrays.asList("anon", "anon", "admin.xml"));
        script.heuristicOptions.put("Steps", Integer.valueOf(20));
        // A text option beside an Integer one checks that each option keeps its own type.
        script.heuristicOptions.put("Rate", "d8edc800-55cc");
        script.linkSpec.linkNumber = 2;
        script.linkSpec.linkThreshold = 0.4f;
        script.linkSpec.monitorThreshold = 0.1f;
        script.linkSpec.linkMethod = "Memory";
        return script;
    }

    @Test
    public void shownScriptHidesKeysAndReadsBackWithThem() throws Exception {
        PasswordHandler handler = new PasswordHandler();
        // The handler is given the same password and key the script uses, so the parser can hide
        // them and later restore them.
        handler.addServicePassword(Handle.createNewServerHandle(URL), "pw");
        handler.addAdminKey(Handle.createNewServerHandle(URL), "key");
        BehaviourScriptParser parser = new BehaviourScriptParser(handler);

        // With true the text is written without the keys, and parse must fill them in again from
        // the handler.
        String shown = XmlHandler.xmlToFormattedString(parser.serialize(runnableScript(handler), true));
        assertFalse(shown.contains("pw") || shown.contains("key"));
        BehaviourScript read = parser.parse(XmlHandler.stringToElement(shown));

        assertEquals("pw", read.serverSpec.password);
        assertEquals("key", read.serverSpec.adminKey);
        assertTrue(read.createServices && read.serverSpec.startThreads);
        assertEquals(4, read.servicesNum);
        assertEquals(9, read.maxValue);
        assertEquals("org.example.Judge", read.serviceClasses.get("Evaluator"));
        assertEquals(Arrays.asList("b.jar"), read.serviceJarFiles.get("Behaviour"));
        assertEquals(0, read.serviceJarFiles.get("Evaluator").size());
        assertEquals(Arrays.asList("data/a.xml", "data/b.xml"), read.dataConditions);
        assertEquals(Arrays.asList("anon", "anon", "admin.xml"), read.constructorParams);
        assertEquals(Integer.valueOf(20), read.heuristicOptions.get("Steps"));
        assertEquals("d8edc800-55cc", read.heuristicOptions.get("Rate"));
        assertEquals("Memory", read.linkSpec.linkMethod);
        assertNull(read.validateScript());

        // a saved script with its keys, read from a file by a client that does not know them
        File file = File.createTempFile("h4script", ".xml");
        // With false the keys are written into the file, so a new handler with no entries still
        // reads the password back.
        Files.write(file.toPath(), XmlHandler.xmlToString(parser.serialize(runnableScript(handler), false))
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("pw", new BehaviourScriptParser(new PasswordHandler()).parseFile(file.getPath()).serverSpec.password);
    }

    @Test
    public void validationNamesEachProblem() {
        BehaviourScript script = runnableScript(new PasswordHandler());
        // Five fields are broken: the behaviour class, min above max (10 against 9), the password,
        // the link method and the external script file.
        script.serviceClasses.remove("Behaviour");
        script.minValue = 10;
        script.serverSpec.password = null;
        script.linkSpec.linkMethod = null;
        script.externalScript = "no/such/file.xml";

        // validateScript puts one problem on each line, so splitting on newlines counts them.
        String[] problems = script.validateScript().split("\n");

        assertEquals(5, problems.length);
        assertTrue(problems[0].contains("behaviour class"));
        assertTrue(problems[2].contains("password"));
        // Only the first, third and fourth lines are checked; the other two lines are not tested.
        assertTrue(problems[3].contains("link method"));
    }
}

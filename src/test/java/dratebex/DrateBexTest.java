/*
 * Checks report runs end to end. Each test builds the argument array, constructs DrateBex, and
 * judges the outcome by its termination message, the exception it throws, or the captured standard
 * output. ejecutar swaps System.out for a buffer so the job id can be taken from the XML the run
 * prints. The first test compares those ids against the lines of a log file. The authid test sets
 * a system property that runJob reads on every call, so it clears it in finally.
 */
package dratebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import dratebex.util.NoEjecutoReporteException;

/**
 * Pruebas de DrateBex con los stand-ins de stubs/.
 */
public class DrateBexTest {
    private static final String URL_REP = "http://reports.example:7779/reports/rwservlet/getjobid";
    private static final Path REGISTRO = Paths.get("stubs", "xdg-open.log");

    /**
     * Index 1 stays null, meaning no authid, and index 2 holds the report name; the authid test
     * overwrites index 1 on the returned array.
     */
    private static String[] argumentos(String report) {
        return new String[]{"rep_sumas3", null, report, "file", "output.pdf", "pdf",
                            "USUARIO/CLAVE@BASEDATOS", URL_REP, ""};
    }

    /** Ejecuta un reporte y devuelve el id del job que respondió el servidor. */
    private static String ejecutar(String report) throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Restoring System.out in finally keeps later output on the real console even when the
        // constructor throws or the assertion fails.
        System.setOut(new PrintStream(salida, true));
        try {
            DrateBex webService = new DrateBex(argumentos(report));
            assertEquals("Finished successfully", webService.getMsgTerminacion());
        } finally {
            System.setOut(original);
        }
        // Takes the first job id in the output, e.g. <job id="7"> yields "7".
        Matcher m = Pattern.compile("<job id=\"(\\d+)\"").matcher(salida.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void ejecutaDosReportesYAbreSuSalida() throws Exception {
        // Deleting the log first means it holds only this test's two lines.
        Files.deleteIfExists(REGISTRO);
        String id1 = ejecutar("TMSRPT16.rdf");
        String id2 = ejecutar("TMSRPT17.rdf");
        assertNotEquals(id1, id2);
        List<String> abiertos = Files.readAllLines(REGISTRO);
        assertEquals(2, abiertos.size());
        // Each expected line is the report URL with the job id appended, e.g. ...getjobid7.
        assertEquals(URL_REP + id1, abiertos.get(0));
        assertEquals(URL_REP + id2, abiertos.get(1));
    }

    @Test
    public void reporteRechazadoTerminaEnNoEjecutoReporte() {
        try {
            new DrateBex(argumentos(""));
            fail();
        } catch (NoEjecutoReporteException e) {
            assertEquals("No fue posible imprimir el reporte", e.getMessage());
        }
    }

    @Test
    public void servidorSeguroRecibeElAuthid() throws Exception {
        System.setProperty("rwserver.authid", "USUARIO/CLAVE");
        try {
            String[] argumentos = argumentos("TMSRPT16.rdf");
            try {
                new DrateBex(argumentos);
                fail();
            } catch (NoEjecutoReporteException e) {
                assertEquals("No fue posible imprimir el reporte", e.getMessage());
            }
            // The same arguments now carry an authid that matches the property, so this run is
            // expected to succeed.
            argumentos[1] = "USUARIO/CLAVE";
            assertEquals("Finished successfully", new DrateBex(argumentos).getMsgTerminacion());
        } finally {
            System.clearProperty("rwserver.authid");
        }
    }
}

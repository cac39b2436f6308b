/*
 * Stand-in para oracle.reports.rwclient.proxy.RWWebServiceProxy (rwrun.jar de Oracle, que
 * ningún registro sirve). No habla con un Oracle Reports Server: lee la línea de comando del
 * job, le da un id y responde su estado en XML. Escrito a partir de su llamador, DrateBex.
 */
package oracle.reports.rwclient.proxy;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Stand-in del proxy del RWWebService de Oracle Reports.
 */
public class RWWebServiceProxy {
    /** Último id de job entregado en este proceso. */
    private static int ultimoJobId = 0;

    /**
     * @return la versión del API que sirve este stand-in
     */
    public String getAPIVersion() {
        return "1.0 (stand-in)";
    }

    /**
     * Ejecuta un job a partir de sus pares clave=valor. Con la propiedad rwserver.authid el
     * servidor es seguro: sin ese authid responde un error en lugar del job.
     *
     * @param cmdline línea de comando del job, p. ej. "server=s report=r.rdf destype=file"
     * @param sync    los jobs del stand-in siempre terminan antes de responder
     * @return el estado del job en XML
     */
    public String runJob(String cmdline, Boolean sync) {
        Map<String, String> parametros = new HashMap<String, String>();
        StringTokenizer pares = new StringTokenizer(cmdline, " ");
        while (pares.hasMoreTokens()) {
            String par = pares.nextToken();
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(par.substring(0, igual).toLowerCase(), par.substring(igual + 1));
            }
        }
        String report = parametros.get("report");
        if (report == null || report.isEmpty()) {
            throw new IllegalArgumentException("Falta el nombre del reporte (report=)");
        }
        String authid = System.getProperty("rwserver.authid");
        if (authid != null && !authid.equals(parametros.get("authid"))) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error>Authid no v\u00e1lido</error>";
        }
        int jobId;
        synchronized (RWWebServiceProxy.class) {
            jobId = ++ultimoJobId;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<serverQueues server=\"" + parametros.get("server") + "\">"
                + "<job id=\"" + jobId + "\">"
                + "<name>" + report + "</name>"
                + "<destination type=\"" + parametros.get("destype")
                + "\" format=\"" + parametros.get("desformat") + "\"/>"
                + "<status code=\"4\">Finished successfully</status>"
                + "</job></serverQueues>";
    }
}

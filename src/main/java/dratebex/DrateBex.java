package dratebex;

import java.util.StringTokenizer;

import oracle.reports.rwclient.proxy.RWWebServiceProxy;

import dratebex.util.BrowserControl;
import dratebex.util.NoEjecutoReporteException;

/**
 * DrateBex implementa el llamado a RWWebService de oracle.
 * 
 */
public class DrateBex {
    /**
     * Set only after a job's result has been parsed; stays null if the constructor throws.
     */
    private String msgTerminacion;
    
    /** Creates a new instance of DrateBex */
    public DrateBex(String[] argumentos) throws NoEjecutoReporteException {
        // The report runs inside the constructor, so an instance exists only after a completed
        // job.
        ejecutarReporte(argumentos);
    }

    /**
     * Ejemplo de Llamada.
     */    
    public static void main(String[] args) {

        String[] reportsArg = new String[]{"rep_sumas3", //server
                                           null, //authid
                                           "TMSRPT16.rdf", //report
                                           "file", //destype
                                           "output.pdf", //desname
                                           "pdf", //desformat
                                           "USUARIO/CLAVE@BASEDATOS", //userid
                                           "http://reports.example:7779/reports/rwservlet/getjobid",
                                           ""
                                          };
        DrateBex webService = null;

        try {
            // Returns here on failure, so webService is never read while still null.
            webService = new DrateBex(reportsArg);
        } catch (NoEjecutoReporteException ex) {
            System.out.println("ERROR:"+ ex.getMessage());
            return;
        } 

        System.out.println("webService:"+ webService.getMsgTerminacion());       
    }
    
        /**
     * Construye el API Reports y ejecuta un Reporte.
     */
    private void ejecutarReporte(String[] argumentos) throws NoEjecutoReporteException {
            // Needs at least nine elements; index 8 is appended verbatim after a space.
            String serverName = argumentos[0], 
                   authid     = argumentos[1],
                   report     = argumentos[2],
                   destype    = argumentos[3],
                   desname    = argumentos[4],
                   desformat  = argumentos[5],
                   userid     = argumentos[6],
                   urlRep     = argumentos[7],
                   argReps    = argumentos[8],   
                   cmdline    = "server=" + serverName
                                + (authid == null ? "" : " authid=" + authid)
                                + " report=" + report
                                + " destype=" + destype
                                + " desname=" + desname
                                + " desformat=" + desformat
                                + " userid=" + userid +" "+ argReps;            
            try {
                //Crea el proxy para el webServices
                RWWebServiceProxy proxy = new RWWebServiceProxy();

                //Muestra versión del servidor
                System.out.println("Obtener Versi\u00f3n del Reports Server:");
                System.out.println("RESULT:" + proxy.getAPIVersion());

                //Ejecuta el reporte
                System.out.println("Ejecutar un job en el servidor:");
                // The result is parsed by token position, so the layout of this response must not
                // change.
                String resultado = proxy.runJob(cmdline, new Boolean(true));
                System.out.println("resultado:" + resultado);

                // El resultado es un xml que analizamos con StringTokenizer
                StringTokenizer strTok = new StringTokenizer(resultado, "=,>");
                int i = 0;
                String  jobid=null, estadoJob=null,
                        msgTerminacionLo=null,jobIdStr=null; //mensaje de terminacion

                while (strTok.hasMoreTokens()) {

                        switch (i) {
                        case 6:
                                jobIdStr = strTok.nextToken();
                                // Drops the leading character and everything from the last quote,
                                // e.g. "123" gives 123.
                                jobid=jobIdStr.substring(1, jobIdStr.lastIndexOf("\""));
                                break;
                        case 13:
                                // Keeps only the second character of the token.
                                estadoJob=strTok.nextToken().substring(1, 2);
                                break;
                        case 14:
                                msgTerminacionLo=strTok.nextToken();
                                // With no '<' the index is -1 and substring throws, reported as
                                // the exception below.
                                msgTerminacionLo = msgTerminacionLo.substring(0,msgTerminacionLo.indexOf("<"));
                                break;
                        default:
                                strTok.nextToken();
                                break;
                        }
                        i++;
                }
                System.out.println("jobid:"+jobid);                
                System.out.println("estadoJob:"+estadoJob);
                System.out.println("msgTerminacion:"+msgTerminacionLo);
                setMsgTerminacion(msgTerminacionLo);
                
                // Una respuesta corta o de error no trae el job, y solo el estado 4 es un job
                // terminado.
                if (jobid == null || !"4".equals(estadoJob)) {
                    throw new Exception("El job no termin\u00f3: " + resultado);
                }

                BrowserControl  abreVentana = new BrowserControl();
                // jobid is appended directly, so urlRep must end just before the id.
                abreVentana.displayURL(urlRep+jobid);                
                                
            } catch (Exception e) {
                // Any failure, including parsing and opening the browser, ends as this one
                // message, with the failure as its cause.
                throw (NoEjecutoReporteException) new NoEjecutoReporteException(
                        "No fue posible imprimir el reporte").initCause(e);
            }
    }

    /**
     * @return the msgTerminacion
     */
    public String getMsgTerminacion() {
        return msgTerminacion;
    }

    /**
     * @param msgTerminacion the msgTerminacion to set
     */
    public void setMsgTerminacion(String msgTerminacion) {
        this.msgTerminacion = msgTerminacion;
    }
     
}

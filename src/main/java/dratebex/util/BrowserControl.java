package dratebex.util;

import java.io.IOException;

/**
 * Abre un URL en el navegador del sistema.
 */
public class BrowserControl {

    /**
     * Muestra el URL en el navegador del sistema: con rundll32 url.dll,FileProtocolHandler
     * en Windows y con xdg-open en los demás sistemas.
     *
     * @param url el URL a mostrar
     * @throws IOException si no fue posible iniciar el navegador
     * @throws InterruptedException si se interrumpe la espera del comando
     */
    public void displayURL(String url) throws IOException, InterruptedException {
        String[] comando;
        if (System.getProperty("os.name").startsWith("Windows")) {
            comando = new String[]{"rundll32", "url.dll,FileProtocolHandler", url};
        } else {
            comando = new String[]{"xdg-open", url};
        }
        Runtime.getRuntime().exec(comando).waitFor();
    }
}

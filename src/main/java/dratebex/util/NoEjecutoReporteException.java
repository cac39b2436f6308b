/*
 * Checked exception for failed report runs; with no cause constructor, callers attach causes
 * through initCause.
 */
package dratebex.util;

public class NoEjecutoReporteException extends Exception {
    public NoEjecutoReporteException() {
    }
    
    public NoEjecutoReporteException(String msg) {
        super(msg);
    }
}

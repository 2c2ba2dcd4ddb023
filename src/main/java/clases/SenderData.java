/*
 * Declares setData, which throws UnsupportedOperationException on every call, whatever medida
 * holds.
 */
package clases;

class SenderData {
    static void setData(String medida) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}

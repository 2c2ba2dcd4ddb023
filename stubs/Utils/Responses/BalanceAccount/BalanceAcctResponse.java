package Utils.Responses.BalanceAccount;

import Utils.Responses.Response;

/**
 * Stand-in for the PAC stamping SDK's balance answer (the SDK is served by no registry): stamps
 * assigned to the account, used and left.
 */
public class BalanceAcctResponse extends Response {

    public String idSaldoCliente;
    public String idClienteUsuario;
    public String fechaExpiracion;
    public int saldoTimbres;
    public int timbresUtilizados;
    public int timbresAsignados;
    public boolean unlimited;
}

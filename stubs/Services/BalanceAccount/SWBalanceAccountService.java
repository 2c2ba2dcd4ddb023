package Services.BalanceAccount;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import Exceptions.AuthException;
import Exceptions.GeneralException;
import Services.SWService;
import Utils.Responses.Response;
import Utils.Responses.BalanceAccount.BalanceAcctResponse;

/**
 * Stand-in for the PAC stamping SDK's balance service (served by no registry): the stamps assigned to
 * the account, those used (the CFDI the stand-in stamped) and those left; the account runs one year
 * from the stand-in's first use.
 */
public class SWBalanceAccountService extends SWService {

    public SWBalanceAccountService(String user, String password, String url) throws AuthException {
        super(user, password, url);
    }

    public Response GetBalanceAccount() throws GeneralException {
        BalanceAcctResponse r = new BalanceAcctResponse();
        llave();
        r.idClienteUsuario = usuario;
        r.idSaldoCliente = UUID.nameUUIDFromBytes(usuario.getBytes(StandardCharsets.UTF_8)).toString();
        r.timbresAsignados = TIMBRES_ASIGNADOS;
        r.timbresUtilizados = timbresUtilizados();
        r.saldoTimbres = r.timbresAsignados - r.timbresUtilizados;
        r.unlimited = false;
        long alta = new File(ALMACEN, "llave.der").lastModified();
        r.fechaExpiracion = LocalDateTime.ofInstant(Instant.ofEpochMilli(alta), ZoneId.systemDefault()).plusYears(1).truncatedTo(ChronoUnit.SECONDS).toString();
        return exito(r);
    }
}

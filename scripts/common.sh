# Shared by scripts/test.sh and scripts/start.sh: the MariaDB server, the schema and the working
# directory that holds the two settings files the program reads (C:/dataCiApps, C:/dataNimbo).
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
# Database named by key BD; BD=name in the environment picks another one.
BD=${BD:-$(sed -n 's/^BD=//p' "$ROOT/conf/dataCiApps/configuraciones.propoerties")}
DB_USER=admin
DB_PASS=DB_PASSWORD_PLACEHOLDER   # the password that clases/Conexion.java names

sql() { mysql -uroot "$@"; }

start_mariadb() {
  if [ ! -f /etc/mysql/mariadb.conf.d/99-puntoventa.cnf ]; then
    # The code mixes the case of table names, as a Windows server allows. A self-signed
    # certificate lets the server offer TLS, as a MySQL 8 server does out of the box.
    local tls=/etc/mysql/puntoventa-tls
    mkdir -p $tls
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=127.0.0.1 \
      -keyout $tls/key.pem -out $tls/cert.pem 2>/dev/null
    chown -R mysql: $tls
    printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\nport=3306\nssl-cert=%s\nssl-key=%s\n' \
      $tls/cert.pem $tls/key.pem > /etc/mysql/mariadb.conf.d/99-puntoventa.cnf
    service mariadb stop >/dev/null 2>&1 || true
  fi
  if ! mysqladmin -uroot status >/dev/null 2>&1; then
    service mariadb start >/dev/null || { echo "MariaDB did not start" >&2; return 1; }
  fi
  sql -e "CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
          CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
          GRANT ALL ON *.* TO '$DB_USER'@'localhost'; GRANT ALL ON *.* TO '$DB_USER'@'127.0.0.1';"
}

# Drops and loads the main database $BD and datosfiscales from db/*.sql (files that name the
# database "datosfiscales" in their name go there), then any extra files given (fixtures).
load_schema() {
  sql -e "DROP DATABASE IF EXISTS \`$BD\`; CREATE DATABASE \`$BD\` CHARACTER SET utf8mb4;"
  local f
  for f in "$ROOT"/db/*.sql; do
    [ -e "$f" ] || continue
    case "$f" in
      *datosfiscales*) sql < "$f" ;;
      *) sql "$BD" < "$f" ;;
    esac || { echo "failed loading $f" >&2; return 1; }
  done
  for f in "$@"; do sql "$BD" < "$f" || { echo "failed loading $f" >&2; return 1; }; done
}

# Copies the shipped settings into DIR/C: so that the code's "C:/..." paths resolve under DIR.
prepare_workdir() {
  local dir=$1
  mkdir -p "$dir/C:/dataCiApps/CambiosCatalogos"
  cp -r "$ROOT/conf/dataCiApps" "$ROOT/conf/dataNimbo" "$dir/C:/"
  sed -i "s/^BD=.*/BD=$BD/" "$dir/C:/dataCiApps/configuraciones.propoerties"
}

# The outside pieces the program talks to. The ticket printer and the SMTP
# server serve the whole machine, as MariaDB does: started when missing and left running.
TICKET=/tmp/puntoventa-ticket.prn   # what the ticket printer prints, appended job after job

port_open() { ss -Hltn "sport = :$1" | grep -q .; }

# CUPS raw queue "ticket" (key impresora) whose device is a listener that writes to $TICKET.
start_printer() {
  lpstat -r 2>/dev/null | grep -q 'is running' || service cups start >/dev/null
  lpstat -v ticket >/dev/null 2>&1 || lpadmin -p ticket -E -v socket://127.0.0.1:9100
  if ! port_open 9100; then
    setsid socat -u TCP-LISTEN:9100,bind=127.0.0.1,reuseaddr,fork "OPEN:$TICKET,creat,append" </dev/null >/dev/null 2>&1 &
  fi
}

# GreenMail (Maven Central) on 127.0.0.1:587, the code's port (key servidorCorreo names the host);
# it takes any login, and its IMAP on port 3143 shows each recipient's mail (login = password = address).
start_smtp() {
  port_open 587 && return
  mvn -B -q -f "$ROOT/pom.xml" dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 \
    -DoutputDirectory="$ROOT/target/greenmail"
  setsid java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=587 -Dgreenmail.auth.disabled \
    -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=3143 \
    -jar "$ROOT/target/greenmail/greenmail-standalone-2.1.13.jar" </dev/null >/tmp/greenmail.log 2>&1 &
  local i; for i in $(seq 60); do port_open 587 && return; sleep 0.5; done
  echo "SMTP server did not start" >&2; return 1
}

# The scale: a virtual serial port (socat) whose other end is the stand-in stubs/bascula/Bascula.java,
# weighing what DIR/bascula.peso says. Sets SCALE_PORT (written to DIR's key PuertoCOM) and SCALE_PID.
start_scale() {
  local dir=$1 i
  [ -f "$dir/bascula.peso" ] || echo 1.250 > "$dir/bascula.peso"
  socat PTY,link="$dir/bascula",raw,echo=0 EXEC:"java $ROOT/stubs/bascula/Bascula.java $dir/bascula.peso" &
  SCALE_PID=$!
  for i in $(seq 40); do [ -e "$dir/bascula" ] && break; sleep 0.25; done
  SCALE_PORT=$(readlink -f "$dir/bascula")
  sed -i "s|^PuertoCOM=.*|PuertoCOM=$SCALE_PORT|" "$dir/C:/dataNimbo/configuraciones.propoerties"
}

# clases/RespaldoDB runs mysqldump under its Windows path: that exact name, first on the PATH.
link_mysqldump() {
  mkdir -p "$1/bin"
  ln -sf "$(command -v mysqldump)" "$1/bin/C:\\Program Files\\MySQL\\MySQL Server 8.0\\bin\\mysqldump"
  PATH="$(cd "$1/bin" && pwd):$PATH"
}

# Everything above for working directory DIR (prepared first); the scale stops when the script ends.
start_pieces() {
  start_printer; start_smtp; start_scale "$1"; link_mysqldump "$1"
  trap 'kill $SCALE_PID 2>/dev/null' EXIT
}

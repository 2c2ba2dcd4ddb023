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
    # The code mixes the case of table names, as a Windows server allows.
    printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\nport=3306\n' \
      > /etc/mysql/mariadb.conf.d/99-puntoventa.cnf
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

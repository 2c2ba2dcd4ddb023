#!/usr/bin/env bash
# Builds and runs the tests against MariaDB under Xvfb. Extra arguments go to Maven (-Dtest=...).
set -euo pipefail
source "$(dirname "$0")/common.sh"
cd "$ROOT"
start_mariadb
load_schema
rm -rf target/work
prepare_workdir target/work
start_pieces target/work
# Desktop.open's handler for PDF is `true` in tests: a viewer left open would hold Maven's pipe.
mkdir -p target/work/xdg/applications
printf '[Desktop Entry]\nType=Application\nName=true\nExec=true %%f\nMimeType=application/pdf;\n' \
  > target/work/xdg/applications/sin-visor.desktop
printf '[Default Applications]\napplication/pdf=sin-visor.desktop\n' | tee target/work/xdg/mimeapps.list \
  > target/work/xdg/applications/mimeapps.list
XDG_DATA_HOME=$ROOT/target/work/xdg XDG_CONFIG_HOME=$ROOT/target/work/xdg \
  xvfb-run -a -s "-screen 0 1366x768x24" mvn -B -Dgnu.io.rxtx.SerialPorts="$SCALE_PORT" test "$@"

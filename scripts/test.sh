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
xvfb-run -a -s "-screen 0 1366x768x24" mvn -B -Dgnu.io.rxtx.SerialPorts="$SCALE_PORT" test "$@"

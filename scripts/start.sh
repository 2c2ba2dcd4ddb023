#!/usr/bin/env bash
# Starts the program (vistas.Principal) with its working directory prepared in run/ and the outside
# pieces it talks to (scripts/common.sh). --fixture loads the rows that the first-run set-up would
# have written (a try behind its key).
set -euo pipefail
source "$(dirname "$0")/common.sh"
cd "$ROOT"
start_mariadb
if [ "${1:-}" = "--fixture" ]; then load_schema src/test/resources/fixture.sql
elif ! sql -e "USE \`$BD\`" 2>/dev/null; then load_schema; fi
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
prepare_workdir run
start_pieces run
cd run
java -Dgnu.io.rxtx.SerialPorts="$SCALE_PORT" -cp "$ROOT/target/classes:$(cat "$ROOT/target/classpath.txt")" vistas.Principal

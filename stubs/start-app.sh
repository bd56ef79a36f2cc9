#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) on 127.0.0.1:8900, then the app's start under
# Robolectric against it (Application, then LoginActivity), printing what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/server.classpath
java -cp "target/classes:$(cat target/server.classpath)" server.StandInServer 8900 &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B surefire:test -Dtest=AppStartTest -Djobsafety.externalServer=true \
  -Djobsafety.baseUrl=http://127.0.0.1:8900/qsafetyapp \
  -Djobsafety.loginPublicKey="$(cat stubs/server/login_public_key.txt)" 2>&1 | grep -E 'First screen|After logging|Drawer menu|Tests run:|BUILD'

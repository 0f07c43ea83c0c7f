#!/usr/bin/env bash
# The start command: builds the app if needed, then starts the server stand-in and the app under
# Robolectric (start.StartCommand), printing each screen; pictures go to target/screens/.
#   build/start.sh                   first start: splash, then the privacy terms
#   build/start.sh --login <phone>   agrees, signs in by SMS and enters the organisation
set -euo pipefail
cd "$(dirname "$0")/.."
args=()
if [ "${1:-}" = "--login" ]; then args+=("-Dstart.login=${2:?phone number}"); fi
rm -rf target/screens
# Only surefire's default execution: the stand-in-files one honours -Dtest too and would start the app again.
mvn -B test-compile surefire:test@default-test -Dtest=start.StartCommand "${args[@]}"

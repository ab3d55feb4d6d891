#!/usr/bin/env bash
# ./build.sh test   builds the app and runs every test
# ./build.sh start  builds the app and starts it under Robolectric (screenshot in target/start.png)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -Dprep generate-resources
case "${1:-test}" in
  test)  mvn -B test "${@:2}" ;;
  start) mvn -B test -Dtest=Start -DtrimStackTrace=false ;;
  *) echo "usage: $0 [test|start]"; exit 2 ;;
esac

#!/usr/bin/env bash
# ./build.sh test   builds the app and runs every test
# ./build.sh start  builds the app and starts it under Robolectric (screenshot in target/start.png)
set -euo pipefail
cd "$(dirname "$0")"
D=(); [ -n "${BUILD_DIR:-}" ] && D=(-Dbuild.dir="$BUILD_DIR")
mvn -q -B "${D[@]}" -Dprep generate-resources
case "${1:-test}" in
  test)  mvn -B "${D[@]}" test "${@:2}" ;;
  start) mvn -q -B "${D[@]}" test-compile && mvn -B "${D[@]}" surefire:test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false ;;
  *) echo "usage: $0 [test|start]"; exit 2 ;;
esac

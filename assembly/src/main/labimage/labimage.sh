#!/bin/sh
# Starts the program: Equinox runs LabImageApplication (configuration/config.ini), under Xvfb when no DISPLAY is set,
# and starts it again when it asks for a restart (exit code 23). The workspace (preferences, first-start state) is
# workspace/ beside plugins/. Extra arguments go to Equinox (e.g. -consoleLog).
cd "$(dirname "$0")" || exit 1
if [ -z "$DISPLAY" ]; then
  Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $xvfb 2>/dev/null' EXIT
  export DISPLAY=:99
  sleep 1
fi
while :; do
  java -Dosgi.framework="file:$(ls "$PWD"/plugins/org.eclipse.platform.org.eclipse.osgi-*.jar)" -Dosgi.compatibility.bootdelegation=true \
    -jar plugins/org.eclipse.platform.org.eclipse.equinox.launcher-*.jar -install "$PWD" -configuration configuration -data "$PWD/workspace" "$@"
  rc=$?
  [ $rc -eq 23 ] || exit $rc
done

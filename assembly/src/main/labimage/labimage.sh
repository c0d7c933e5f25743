#!/bin/sh
# Starts the program: Equinox runs LabImageApplication (configuration/config.ini), under Xvfb when no DISPLAY is set,
# and starts it again when it asks for a restart (exit code 23). Extra arguments go to Equinox (e.g. -consoleLog).
cd "$(dirname "$0")" || exit 1
if [ -z "$DISPLAY" ]; then
  Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $xvfb 2>/dev/null' EXIT
  export DISPLAY=:99
  sleep 1
fi
while :; do
  # as the Eclipse launcher does: stop the framework when the application ends, and let the parts see the JDK's packages
  java -Dosgi.noShutdown=false -Dosgi.compatibility.bootdelegation=true \
    -jar plugins/org.eclipse.platform.org.eclipse.osgi-*.jar -install . -configuration configuration "$@"
  rc=$?
  [ $rc -eq 23 ] || exit $rc
done

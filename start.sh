#!/usr/bin/env bash
# Builds when the sources changed, then starts the stand-in game with the mod loaded (game dir run/).
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ -n "$(find src/main stubs pom.xml -newer target/classpath.txt -print -quit)" ]; then
	mvn -q -B process-classes
	touch target/classpath.txt
fi
exec java -javaagent:target/entity-manager-1.0.0-agent.jar -Dfabric.gameDir="${GAME_DIR:-run}" \
	-cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.Launch "$@"

#!/usr/bin/env bash
# Stand-in for the OLED board, a device that is not rebuilt here. socat makes a pseudo-terminal
# serial port linked as /dev/ttyUSB0 (or PORT); each "~" keep-alive from the sketch is answered with
# the command lines of FRAME_FILE, one a line, as the board sends a frame. All that the sketch sends
# is printed. Usage: stubs/oled_board.sh FRAME_FILE [PORT]
if [ -n "$OLED_FRAME" ]; then
  while IFS= read -r -n1 c; do
    printf '%s' "$c" >&2; [[ $c == [~.] ]] && echo >&2
    if [ "$c" = "~" ]; then
      while IFS= read -r line || [ -n "$line" ]; do printf '%s\n' "$line"; sleep 0.02; done < "$OLED_FRAME"
    fi
  done
  exit
fi
export OLED_FRAME=$(realpath "$1")
exec socat pty,link="${2:-/dev/ttyUSB0}",raw,echo=0 EXEC:"bash $(realpath "$0")"
